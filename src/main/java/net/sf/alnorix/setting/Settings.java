package net.sf.alnorix.setting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Setting database backed by a properties file. The file is read when the settings are created
 * and written back on every change, so stored values survive a restart.
 */
public class Settings {

	private final File file;
	private final Properties properties = new Properties();

	/**
	 * Creates the settings stored in the given file, reading it when it exists.
	 * 
	 * @param settingFile	the properties file
	 */
	public Settings(File settingFile) {
		file = settingFile;
		if (file.exists()) {
			try {
				InputStream in = new FileInputStream(file);
				try {
					properties.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				throw new IllegalStateException("Cannot read settings from " + file, e);
			}
		}
	}

	/**
	 * @param key	the setting key
	 * @param defaultValue	returned when the key is not set
	 * @return the int array stored as comma-separated text under the key
	 */
	public int[] getIntArrayProperty(String key, int[] defaultValue) {
		String text = properties.getProperty(key);
		if (text == null) {
			return defaultValue;
		}
		if (text.trim().length() == 0) {
			return new int[0];
		}
		String[] parts = text.split(",");
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Integer.parseInt(parts[i].trim());
		}
		return values;
	}

	/**
	 * Stores an int array as comma-separated text and writes the file. A null value removes the key.
	 * 
	 * @param key	the setting key
	 * @param value	the values to store, or null
	 */
	public void setIntArrayProperty(String key, int[] value) {
		if (value == null) {
			properties.remove(key);
		} else {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < value.length; i++) {
				if (i > 0) {
					sb.append(',');
				}
				sb.append(value[i]);
			}
			properties.setProperty(key, sb.toString());
		}
		save();
	}

	private void save() {
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				properties.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot write settings to " + file, e);
		}
	}
}
