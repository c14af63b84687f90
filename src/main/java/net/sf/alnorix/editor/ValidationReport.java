package net.sf.alnorix.editor;

import java.util.List;

/**
 * The messages produced by a validation.
 */
public interface ValidationReport {

	/** @return the highest level among the messages, OK when there is none */
	ValidationMessage.Level getGlobalValidationLevel();

	/** @return the messages in the order they were added */
	List<ValidationMessage> getValidationMessages();

	/** Adds a message to the report. */
	void addValidationMessage(ValidationMessage message);
}
