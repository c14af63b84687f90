package net.sf.alnorix.gui.asynch;

/**
 * Provide information about an asynchrone operation for display 
 * in an {@code AsynchStatusDialog}.
 */

public interface AsynchStatusProvider {

	/** Identifier of this provider key for setting storage. */
	String getProviderId();
	
	/** @return the number of lines to display. */
	int getStatusLineCount();
	
	/** 
	 * @param index	the 0-base index of the status line to provide
	 * @return the status line 
	 */
	String getStatusLine(int index);

	
	/** @return {@code true} if the Cancel button is displayed (allowed) for this action. */
	boolean displayCancelButton();
	
	/** 
	 * @return {@code true} if the user can cancel this action 
	 * at the current time.
	 */
	boolean isCancelAllowed();
	
	/** Called when the Cancel button is pressed. */
	void cancelAction();

	
	/** @return {@code true} if the Ok button is displayed for this action. */
	boolean displayOkButton();
	
	/** Called when the Ok button is pressed. */
	void okAction();

	
	/** @return {@code true} if the progress bar is displayed for this action. */
	boolean displayProgressBar();

	/** @return the status of the operation. */
	ActionStatus getStatus();

	/**
	 * @return the percentage of completion of this action 
	 * (between 0 and 100).
	 */
	int getPercentComplete();

	
	
	/**
	 * Enumeration of the possible statuses of an asynchronous operation.
	 */
	enum ActionStatus {
		/** The action is currently executing. */
		RUNNING,
		/** The action is successfully terminated. */
		DONE,
		/** The action was aborted by the user. */
		ABORTED, 
		/** The action has failed. */
		FAILED,
		/** The status dialog can be closed. */
		TO_DISPOSE
	}


	/**
	 * Called once per line on every update, with indexes from 0 to getStatusLineCount()-1.
	 * Returning false keeps the label's current text, so getStatusLine is not called for that
	 * line.
	 */
	boolean hasStatusLineChanged(int index);


}
