package net.sf.alnorix.utils;

/**
 * Null-safe comparison helpers.
 */
public class Comparison {

	/** @return true when the text is null or "" */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/** @return true when the text is not null and not blank */
	public static boolean isDefined(String text) {
		return text != null && text.trim().length() > 0;
	}

	/** @return true when both objects are null or equal */
	public static boolean equals(Object obj1, Object obj2) {
		return obj1 == null ? obj2 == null : obj1.equals(obj2);
	}
}
