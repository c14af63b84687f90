package net.sf.alnorix.lang;

import java.util.Locale;

/**
 * Checked exception whose message is a key of the application's resource bundle, so that it can
 * be shown in the user's language.
 */
public class MultiLingualException extends Exception {

	/**
	 * @param messageKey	the key of the message in the resource bundle
	 */
	public MultiLingualException(String messageKey) {
		super(messageKey);
	}

	/**
	 * @param locale	the locale of the text
	 * @return the message key's text in that locale, the key itself when there is none
	 */
	public String getText(Locale locale) {
		String text = LanguageSupport.getText(getMessage(), locale);
		return text == null ? getMessage() : text;
	}
}
