/*
 * Tests ValidationDialog and ValidationHelper with validation reports. report builds a
 * ValidationReportImpl with one message per level given, and answer starts showReportDialog with
 * later, presses a button in the dialog of that title and returns the dialog's result, where true
 * means abort. CheckedList is a Validable list, also used by the controller test, that records
 * which validate method ran and adds a message at its level.
 */
package net.sf.alnorix.gui.editor;

import static net.sf.alnorix.gui.SwingTestSupport.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JLabel;

import net.sf.alnorix.editor.Validable;
import net.sf.alnorix.editor.ValidationMessage;
import net.sf.alnorix.editor.ValidationMessage.Level;
import net.sf.alnorix.editor.ValidationReport;
import net.sf.alnorix.editor.ValidationReportImpl;
import net.sf.alnorix.gui.editor.access.BasicModelAccess;
import net.sf.alnorix.gui.editor.cmp.ListObjectEditor;
import net.sf.alnorix.gui.framework.SharedResources;

import org.junit.Test;

public class ValidationTest {

	/** A list that reports the level it is given, and remembers what it validated. */
	public static class CheckedList extends ArrayList<String> implements Validable {
		/**
		 * The tests change level between validations to choose which dialog, if any, appears.
		 */
		Level level = Level.OK;
		String validated;

		private void report(String what, ValidationReport report) {
			validated = what;
			// At OK no message is added, so the validation only leaves its name in validated.
			if (level != Level.OK) {
				report.addValidationMessage(new ValidationMessage(level, what + " is " + level));
			}
		}

		public void validateCreation(ValidationReport report) {
			report("creation", report);
		}

		public void validateModification(ValidationReport report) {
			report("modification", report);
		}

		public void validateDelete(ValidationReport report) {
			report("delete", report);
		}
	}

	private ValidationReport report(Level... levels) {
		ValidationReport report = new ValidationReportImpl();
		for (Level level : levels) {
			report.addValidationMessage(new ValidationMessage(level, "message " + level));
		}
		return report;
	}

	/** Shows the report, presses the button and returns whether the dialog says aborted. */
	private boolean answer(ValidationReport report, String title, String button) throws Exception {
		FutureTask<Boolean> shown = later(() -> ValidationDialog.showReportDialog(report, null));
		JDialog dialog = dialog(title);
		click(dialog.getContentPane(), button);
		return result(shown);
	}

	@Test
	public void reportDialogAsksAccordingToTheGlobalLevel() throws Exception {
		// The global level is the highest message level: ERROR among INFO, ERROR and WARNING,
		// giving the title "Validation Error" and no Continue button.
		ValidationReport errors = report(Level.INFO, Level.ERROR, Level.WARNING);
		assertEquals(Level.ERROR, errors.getGlobalValidationLevel());
		FutureTask<Boolean> shown = later(() -> ValidationDialog.showReportDialog(errors, null));
		JDialog dialog = dialog("Validation Error");
		assertNull(button(dialog.getContentPane(), "Continue"));
		// The test expects content pane component 1 to be the label with the ERROR message and the
		// shared error.gif icon.
		JLabel second = (JLabel) dialog.getContentPane().getComponent(1);
		assertEquals("message ERROR", second.getText());
		assertSame(SharedResources.getIcon("error.gif"), second.getIcon());
		click(dialog.getContentPane(), "Ok");
		// Ok on an error dialog returns true, so the action counts as aborted.
		assertTrue(result(shown));

		// At WARNING level Continue returns false and Abort true; a report with only INFO is
		// titled "Information" and still offers Abort.
		assertFalse(answer(report(Level.WARNING, Level.INFO), "Validation Warning", "Continue"));
		assertTrue(answer(report(Level.WARNING), "Validation Warning", "Abort"));
		assertTrue(answer(report(Level.INFO), "Information", "Abort"));
	}

	@Test
	public void helperValidatesTheEditedObjectForTheAction() throws Exception {
		ListObjectEditor editor = new ListObjectEditor();
		editor.setModelAccess(new BasicModelAccess(CheckedList.class));
		CheckedList list = new CheckedList();
		editor.edit(list);
		// At OK level no dialog shows and validate returns false, so creation goes on.
		assertFalse(ValidationHelper.validate(editor, ValidationHelper.Action.CREATE, null));
		assertEquals("creation", list.validated);

		list.level = Level.WARNING;
		// Started with later because the warning dialog is modal and must be answered from the
		// test thread.
		FutureTask<Boolean> update = later(() -> ValidationHelper.validate(editor, ValidationHelper.Action.UPDATE, null));
		click(dialog("Validation Warning").getContentPane(), "Abort");
		assertTrue(result(update));
		assertEquals("modification", list.validated);

		list.level = Level.ERROR;
		FutureTask<Boolean> delete = later(() -> ValidationHelper.validate(editor, ValidationHelper.Action.DELETE, null));
		click(dialog("Validation Error").getContentPane(), "Ok");
		assertTrue(result(delete));
		assertEquals("delete", list.validated);

		// A list that is not Validable, and a null edited object, both return false without any
		// dialog.
		editor.edit(new ArrayList<String>());
		assertFalse(ValidationHelper.validate(editor, ValidationHelper.Action.DELETE, null));
		editor.edit(null);
		assertFalse(ValidationHelper.validate(editor, ValidationHelper.Action.DELETE, null));
	}
}
