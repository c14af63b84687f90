package net.sf.alnorix.editor;

/**
 * The default validator: no continuous validation; before commit, a {@link Validable} edited
 * object validates its modification.
 */
public class ValidatorImpl implements Validator {

	public boolean supportsContinuousValidation() {
		return false;
	}

	public void initContinuousValidationReport(Object edited, ValidationReport report) {
		// no continuous validation
	}

	public void validateModification(Object edited, String valuePath, Object oldValue, Object newValue, ValidationReport report) {
		// no continuous validation
	}

	public void validateBeforeCommit(Object edited, ValidationReport report) {
		if (edited instanceof Validable) {
			((Validable) edited).validateModification(report);
		}
	}
}
