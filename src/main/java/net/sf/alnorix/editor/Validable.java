package net.sf.alnorix.editor;

/**
 * An object that validates itself, filling the given report.
 */
public interface Validable {

	/** Validates the object before it is created. */
	void validateCreation(ValidationReport report);

	/** Validates the object before its modification is committed. */
	void validateModification(ValidationReport report);

	/** Validates the object before it is deleted. */
	void validateDelete(ValidationReport report);
}
