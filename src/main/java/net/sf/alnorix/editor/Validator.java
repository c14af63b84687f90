package net.sf.alnorix.editor;

/**
 * Validates an edited object, while it is edited and before it is committed.
 */
public interface Validator {

	/** @return true when each modification is validated while editing */
	boolean supportsContinuousValidation();

	/** Starts the continuous validation of the edited object into the report. */
	void initContinuousValidationReport(Object edited, ValidationReport report);

	/** Validates one modification of the edited object into the report. */
	void validateModification(Object edited, String valuePath, Object oldValue, Object newValue, ValidationReport report);

	/** Validates the edited object before its changes are committed. */
	void validateBeforeCommit(Object edited, ValidationReport report);
}
