package net.sf.alnorix.string;

/**
 * Text helpers.
 */
public class StringUtils {

	/**
	 * Upper-cases the first letter of each space-separated word: "VALIDATION ERROR" gives
	 * "Validation Error" when the other letters are lower-cased.
	 * 
	 * @param text	the text to change
	 * @param lowerOthers	true to lower-case the other letters
	 * @return the changed text
	 */
	public static String firstOfWordsUpperCase(String text, boolean lowerOthers) {
		StringBuilder sb = new StringBuilder(text.length());
		boolean wordStart = true;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == ' ') {
				wordStart = true;
			} else if (wordStart) {
				c = Character.toUpperCase(c);
				wordStart = false;
			} else if (lowerOthers) {
				c = Character.toLowerCase(c);
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
