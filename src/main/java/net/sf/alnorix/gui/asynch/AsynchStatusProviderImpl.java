package net.sf.alnorix.gui.asynch;

import java.awt.Component;

import net.sf.alnorix.lang.LanguageSupport;
import net.sf.alnorix.lang.MultiLingualException;
import net.sf.alnorix.setting.Settings;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base class for asynch action providers using a
 * status dialog. 
 */

public abstract class AsynchStatusProviderImpl implements AsynchStatusProvider {
	private static Log log = LogFactory.getLog(AsynchStatusProviderImpl.class);

	private Settings setts;
	/**
	 * These fields are written by the worker thread and by button handlers, and read by the dialog
	 * timer on the event thread, so they are volatile.
	 */
	private volatile ActionStatus actionStatus;
	private volatile String actionMessage;
	private volatile AsynchStatusDialog statusDialog;
	private int dotCount;

	
	/**
	 * Creates a new provider.
	 * 
	 * @param settings	settings
	 */
	public AsynchStatusProviderImpl(Settings settings) {
		setts = settings;
	}
	
	/**
	 * Sets the current operation status.
	 * 
	 * @param newStatus	the new status
	 */
	public void setStatus(ActionStatus newStatus) {
		actionStatus = newStatus;
	}
	

	/** @return the current user message. */
	public String getActionMessage() {
		return actionMessage;
	}
	
	/**
	 * Sets the current status message to be displayed
	 * to the user.
	 * 
	 * @param newActionMessage	the status message
	 */
	public void setActionMessage(String newActionMessage) {
		actionMessage = newActionMessage;
	}
	
	public Settings getSettings() {
		return setts;
	}

	/**
	 * Called before the action, in the AWT event thread.
	 * Can be overridden.
	 * 
	 * @param parent	component used to display dialogs
	 */
	protected void berforeAction(Component parent) {
		// noop
	}
	
	/**
	 * Called after the action, in the AWT event thread.
	 * Can be overridden.
	 * 
	 * @param parent	component used to display dialogs
	 */	
	protected void afterAction(Component parent) {
		// noop
	}


	/**
	 * Executes the action.
	 * 
	 * @param parent	component used to display dialogs
	 * @param parameters	some initial parameters
	 * @throws Exception 
	 */
	protected abstract void doExecute(Component parent, Object parameters) throws Exception;
	
	/**
	 * Executes the action with user interface feedback provided
	 * by the {@link AsynchStatusDialog}.
	 * 
	 * @param parent	component used to display dialogs
	 * @param parameters	some initial parameters
	 * @throws Exception 
	 */
	public void execute(final Component parent, final Object parameters) throws Exception {
		// Set before berforeAction so an override can cancel by changing the status. Any other
		// status skips both the thread and the dialog.
		actionStatus = AsynchStatusProvider.ActionStatus.RUNNING;
		final String defaultStartMessage = LanguageSupport.getOptionalLocalizedString("starting_action", "Starting ...");
		final String defaultRunMessage = LanguageSupport.getOptionalLocalizedString("running_action", "Running ...");
		actionMessage = defaultStartMessage;
		dotCount = 0;
		
		berforeAction(parent);
		
		// Check if action not cancelled in initialization
		if(actionStatus == AsynchStatusProvider.ActionStatus.RUNNING) {
			// start action in thread
			new Thread("AsynchroneAction") {
	            @Override
				public void run() {
					// A message set by berforeAction is kept. Only the default start message is
					// replaced.
					if(defaultStartMessage.equals(getActionMessage())) {
						setActionMessage(defaultRunMessage);
					}
	        		// run action
	        		doExecuteProtected(parent, parameters);
	        		
	        		// Only the default running message becomes "Done.". Messages set by doExecute
	        		// or by the failure handlers are kept.
	        		if(defaultRunMessage.equals(getActionMessage())) {
						setActionMessage(LanguageSupport.getOptionalLocalizedString("action_done", "Done."));
					}
	        	}
	        }.start();
	        
			// Shows status dialog
			showStatusDialog(parent);
			
			afterAction(parent);
		}

	}

	
	

	/**
	 * Executed the action wrapped in a try/catch
	 * statement.
	 * 
	 * @param parent	component used to display dialogs
	 * @param parameters	some initial parameters
	 */
	protected void doExecuteProtected(Component parent, Object parameters) {
		try {
			// Waits, polling every 50 ms, until the dialog is showing so the action cannot finish
			// before the dialog exists. The loop has no limit.
			while(statusDialog == null ||  ! statusDialog.isVisible()){
				Thread.sleep(50);
			}
			
	        doExecute(parent, parameters);
	        
	        // A status set by doExecute itself, such as ABORTED, is left unchanged. The check and the
	        // change are one step under the lock that cancelAction takes, so a Cancel is not lost.
	        synchronized(this) {
	        	if(getStatus() == ActionStatus.RUNNING)
	        		setStatus(ActionStatus.DONE);
	        }
		} catch(UserAbortException uae) {
			// Maps to ABORTED and is logged as a warning rather than an error.
			log.warn(getClass().getSimpleName() + " action aborted by user");
			actionMessage = "Aborted";
			actionStatus = ActionStatus.ABORTED; 
		} catch(MultiLingualException mle) {
			log.error(getClass().getSimpleName() + " action failure", mle);
			// The failure text is taken in the current locale.
			actionMessage = mle.getText(LanguageSupport.getCurrentLocale());
			actionStatus = ActionStatus.FAILED; 			
		} catch(Exception e) {
			log.error(getClass().getSimpleName() + " action failure", e);
			actionMessage = e.getClass().getSimpleName() + ": " + e.getMessage();
			actionStatus = ActionStatus.FAILED; 
		}
	}
	

	/**
	 * Creates and displays the asynch action status dialog.
	 * 
	 * @param parent	component used to display dialogs
	 */
	protected void showStatusDialog(Component parent) {
		// Create status dialog
		statusDialog = new AsynchStatusDialog(parent, this, setts);
		if(log.isDebugEnabled()) {
			log.debug("Create status dialog: " + statusDialog);
		}
		statusDialog.startUpdates();
		
		statusDialog.setVisible(true);
	}
	
	/**
	 * Disposes the status dialog if it is still displayed
	 */
	protected void disposeStatusDialog() {
		if(log.isDebugEnabled()) {
			log.debug("Dispose status dialog: " + statusDialog);
		}
		if(statusDialog!= null) {
			statusDialog.dispose();
			statusDialog = null;
		}
	}

	
	@Override
	public synchronized void cancelAction() {
		// The first Cancel only marks the running action ABORTED, and doExecute must notice this
		// itself. A Cancel after the action ends closes the dialog.
		if(actionStatus==AsynchStatusProvider.ActionStatus.RUNNING)
			actionStatus = AsynchStatusProvider.ActionStatus.ABORTED;
		else
			actionStatus = ActionStatus.TO_DISPOSE;
	}

	
	@Override
	public void okAction() {
		// Ok always closes the dialog, through TO_DISPOSE on the next updateView.
		actionStatus = ActionStatus.TO_DISPOSE;
	}

	@Override
	public boolean displayOkButton() {
		return true;
	}

	@Override
	public boolean displayCancelButton() {
		return true;
	}

	@Override
	public boolean isCancelAllowed() {
		return (actionStatus==AsynchStatusProvider.ActionStatus.RUNNING);
	}


	@Override
	public String getProviderId() {
		return getClass().getSimpleName();
	}

	@Override
	public ActionStatus getStatus() {
		return actionStatus;
	}

	@Override
	public boolean hasStatusLineChanged(int index) {
		// Always true, so every line is re-read on each tick. The running dot line relies on this.
		return true;
	}

	@Override
	public boolean displayProgressBar() {
		return false;
	}

	@Override
	public int getPercentComplete() {
		return 0;
	}

	@Override
	public String getStatusLine(int index) {
		
		// Indexes without a case return "". For example, line 1 of DONE is blank.
		switch (getStatus()) {
		case FAILED:
			if(index==0) {
				return "Action failed!";
			} else if(index==1) {
				return getActionMessage();
			}
			break;

		case ABORTED:
			if(index==0) {
				return "Action aborted";
			} else if(index==1) {
				return "by user!";
			}
			break;
			
		case RUNNING:
			if(index==0) {
				return getActionMessage();
			} else if(index==1) {
				return getDottedLine();
			}
			break;
				
		case DONE:
			if(index==0) {
				return getActionMessage();
			}
			break;
			
		case TO_DISPOSE:
			return "";

		default:
			throw new IllegalStateException("Unknown status: " + getStatus());
		}
		return "";
	}

	private String getDottedLine() {
		// Cycles the count from 1 to 16, then back to 1.
		dotCount = (dotCount % 16) + 1;
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i< dotCount ; i++) {
			sb.append('.');
		}
		return sb.toString();
	}

	@Override
	public int getStatusLineCount() {
		return 2;
	}

}
