package net.sf.alnorix.gui;

import java.awt.Component;

import javax.swing.JOptionPane;

import net.sf.alnorix.lang.LanguageSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Shows an unexpected exception to the user.
 */
public class ExceptionDialog {
	private static Log log = LogFactory.getLog(ExceptionDialog.class);

	/**
	 * Logs the exception and shows a modal error message.
	 * 
	 * @param parent	the component the dialog is shown for
	 * @param titleKey	the key of the title
	 * @param messageKey	the key of the message's first line
	 * @param e	the exception, shown on the next line
	 */
	public static void showExceptionDialog(Component parent, String titleKey, String messageKey, Exception e) {
		log.error(messageKey, e);
		String message = LanguageSupport.getLocalizedString(messageKey) + "\n" + e.getClass().getSimpleName() + ": " + e.getMessage();
		JOptionPane.showMessageDialog(parent, message, LanguageSupport.getLocalizedString(titleKey), JOptionPane.ERROR_MESSAGE);
	}
}
