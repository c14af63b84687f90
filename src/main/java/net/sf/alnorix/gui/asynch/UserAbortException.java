package net.sf.alnorix.gui.asynch;

/**
 * Thrown when the user cancels the operation which
 * was asked to start.
 */

public class UserAbortException extends RuntimeException {

	/**
	 * doExecuteProtected catches this and sets ABORTED instead of FAILED.
	 */
	public UserAbortException() {
		super();
	}

	public UserAbortException(String message, Throwable cause) {
		super(message, cause);
	}

	public UserAbortException(String message) {
		super(message);
	}

	public UserAbortException(Throwable cause) {
		super(cause);
	}
}
