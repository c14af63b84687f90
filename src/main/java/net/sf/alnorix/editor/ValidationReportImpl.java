/*
 * Keeps validation messages in the order they were added and derives the report's overall level by
 * scanning them on each call.
 */
package net.sf.alnorix.editor;

import java.util.ArrayList;
import java.util.List;

/**
 * A validation report backed by a list.
 */
public class ValidationReportImpl implements ValidationReport {

	private final List<ValidationMessage> messages = new ArrayList<ValidationMessage>();

	public ValidationMessage.Level getGlobalValidationLevel() {
		// Starting at OK makes an empty report OK; only a strictly higher level replaces it, so
		// INFO, ERROR, WARNING yields ERROR.
		ValidationMessage.Level level = ValidationMessage.Level.OK;
		for (ValidationMessage message : messages) {
			if (message.getLevel().greaterThan(level)) {
				level = message.getLevel();
			}
		}
		return level;
	}

	public List<ValidationMessage> getValidationMessages() {
		return messages;
	}

	public void addValidationMessage(ValidationMessage message) {
		messages.add(message);
	}
}
