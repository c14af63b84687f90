package net.sf.alnorix.lang;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks texts up in the application's resource bundle ("messages" on the classpath) for the
 * current locale. The library ships no bundle: every key it uses has a default text in code.
 */
public class LanguageSupport {

	/** Base name of the application's resource bundle. */
	public static final String BUNDLE_NAME = "messages";

	/** @return the current locale, the JVM default */
	public static Locale getCurrentLocale() {
		return Locale.getDefault();
	}

	/**
	 * @param key	the text key
	 * @param defaultText	returned when there is no bundle or no such key
	 * @return the localized text of the key in the current locale
	 */
	public static String getOptionalLocalizedString(String key, String defaultText) {
		String text = getText(key, getCurrentLocale());
		return text == null ? defaultText : text;
	}

	/**
	 * @param key	the text key
	 * @return the localized text of the key in the current locale, the key itself when none
	 */
	public static String getLocalizedString(String key) {
		return getOptionalLocalizedString(key, key);
	}

	/** @return the text of the key in the given locale, null when there is none */
	static String getText(String key, Locale locale) {
		try {
			return ResourceBundle.getBundle(BUNDLE_NAME, locale).getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}
}
