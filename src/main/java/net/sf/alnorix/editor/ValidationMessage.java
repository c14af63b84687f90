package net.sf.alnorix.editor;

/**
 * A validation message: a text with a level.
 */
public class ValidationMessage {

	/** Validation levels, in rising severity. */
	public enum Level {
		OK, INFO, WARNING, ERROR;

		/** @return true when this level is more severe than the other one */
		public boolean greaterThan(Level other) {
			return compareTo(other) > 0;
		}
	}

	private final Level level;
	private final String text;

	/**
	 * @param msgLevel	the level
	 * @param msgText	the text shown to the user
	 */
	public ValidationMessage(Level msgLevel, String msgText) {
		level = msgLevel;
		text = msgText;
	}

	public Level getLevel() {
		return level;
	}

	public String getText() {
		return text;
	}
}
