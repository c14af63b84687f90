/*
 * Runs the edited object's own validation for a create, update or delete, and shows the report in
 * a dialog when its level is not OK.
 */
package net.sf.alnorix.gui.editor;

import java.awt.Component;

import net.sf.alnorix.editor.Validable;
import net.sf.alnorix.editor.ValidationMessage;
import net.sf.alnorix.editor.ValidationReport;
import net.sf.alnorix.editor.ValidationReportImpl;

public class ValidationHelper {
	public enum Action {
		CREATE, UPDATE, DELETE;
	}

	public static boolean validate(ObjectEditor editor, Action act, Component parent) {
		boolean aborted = false;
		Object editedObject = editor.getEditedObject();
		// Null or non-Validable objects skip validation, so the method returns false.
		if (editedObject != null && editedObject instanceof Validable) {
			Validable objToValidate = (Validable) editedObject;
			ValidationReport report = new ValidationReportImpl();
			switch (act){
			case CREATE: 
				objToValidate.validateCreation(report);
				break;
			case UPDATE: 
				objToValidate.validateModification(report);
				break;
			case DELETE: 
				objToValidate.validateDelete(report);
				break;
			}
			if (report.getGlobalValidationLevel() != ValidationMessage.Level.OK) {
				// The dialog's boolean becomes the result; an OK report returns false without
				// showing anything.
				aborted = ValidationDialog.showReportDialog(report, parent);
			}
		}
		return aborted;
	}
}
