package net.sf.alnorix.gui.asynch;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

import net.sf.alnorix.gui.cmp.SizedDialog;
import net.sf.alnorix.lang.LanguageSupport;
import net.sf.alnorix.setting.Settings;

/**
 * Shows a dialog to allow the user to manage the states of asynchronous actions.
 */

public class AsynchStatusDialog extends SizedDialog {

	/** Status provider designed for this dialog. */
	private AsynchStatusProvider provider;
	
	/** Labels showing the status information. */
	private JLabel[] labels;
	
	/** Current result status of the action. */
	private AsynchStatusProvider.ActionStatus currentStatus;
	
	/** Indicates the percentage completion. */
	private JProgressBar progressBar;
	
	/** Button confirming the operation. */
	private JButton okButton;
	
	/** Button cancelling the operation. */
	private JButton cancelButton;
	
	/** Timer forcing the update of the view. */
	private Timer updateTimer;
	
	
	/**
	 * Creates a new dialog.
	 * 
	 * @param owner	the component owning the dialog window
	 * @param prov	the provider managed by this dialog
	 * @param sett	setting database
	 */
	public AsynchStatusDialog(Component owner, AsynchStatusProvider prov, Settings sett) {
		// The size and position are stored under the provider id plus ".dial", so a provider id
		// "Foo" uses the key "Foo.dial".
		super(owner, sett, prov.getProviderId()+".dial");
		setModal(true);
		if(!prov.displayCancelButton()) {
			// Without a Cancel button the close box does nothing, so the dialog closes only
			// through Ok or a TO_DISPOSE status.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		}
		provider = prov;

		
		setTitle(LanguageSupport.getOptionalLocalizedString(prov.getProviderId()+"_title", prov.getProviderId()));
		
		buildGui();
		setDefaultBounds(SizedDialog.LocationType.RELATIVE, new Rectangle(20, 50, 450, getPreferredHeight(provider)));		
	}
	

	/**
	 * Estimates the dialog height. For example, with buttons, a progress bar and 2 status lines
	 * the height is 50+50+30+2*24 = 178.
	 */
	private static int getPreferredHeight(AsynchStatusProvider prov) {
		int h = 50;
		if(prov.displayCancelButton() || prov.displayOkButton()) h += 50;
		if(prov.displayProgressBar()) h += 30;
		h += 24 * prov.getStatusLineCount();
		return h;
	}

	
	public void startUpdates() {
		// Polls the provider every 500 ms on the event thread. The timer is stopped in dispose.
		updateTimer = new Timer(500, new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				updateView();				
			}});
		updateTimer.start();
	}
	
	private void buildGui() {
		JPanel contentPane = new JPanel(new GridBagLayout());
		contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		int len = provider.getStatusLineCount();
		labels = new JLabel[len];
		int row = 0;
		for(int i = 0; i < len;i++) {
			labels[i] = new JLabel();
			contentPane.add(labels[i], new GridBagConstraints(0,row,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,0,2,0),0,0));
			row++;
		}
		if(provider.displayProgressBar()) {
			progressBar = new JProgressBar(0, 100);
			progressBar.setStringPainted(true);
			contentPane.add(progressBar, new GridBagConstraints(0,row,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(8,0,2,0),0,0));
			row++;
		}
		
		// Button Panel
		if(provider.displayOkButton() || provider.displayCancelButton()) {
			JPanel buttonPane = new JPanel();
			
			if(provider.displayOkButton()) {
				String okLabel = LanguageSupport.getOptionalLocalizedString("OK", "Ok");
				okButton = new JButton(okLabel);
				okButton.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						done();				
					}});
				buttonPane.add(okButton);
			}
			
			if(provider.displayCancelButton()) {
				String cancelLabel = LanguageSupport.getOptionalLocalizedString("CANCEL", "Cancel");
				cancelButton = new JButton(cancelLabel);
				cancelButton.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						cancel();				
					}});
				buttonPane.add(cancelButton);
			}
			
			contentPane.add(buttonPane, new GridBagConstraints(0,row,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(6,0,0,2),0,0));
			row++;
		}
		
		setContentPane(contentPane);
		
		// currentStatus is still null here, so this first call always sets the button states.
		updateView();
	}

	
	/**
	 * Checks if the current operation can be cancelled.
	 * 
	 * @return {@code true} if cancellation is allowed
	 */
	public boolean isCancelAllowed() {
		// Reflects the last status seen by updateView, which can trail the provider by up to one
		// timer tick.
		return currentStatus == AsynchStatusProvider.ActionStatus.RUNNING;
	}
	
	
	/** Handles user action on the Ok button. */
	void done() {
		provider.okAction();
		updateView();
	}

	
	@Override
	public void dispose() {
		if(updateTimer!= null)
			updateTimer.stop();
		super.dispose();
	}

	/** Handles user action on the Cancel button. */	
	void cancel() {
		provider.cancelAction();
		updateView();
	}
	
	
	/** Updates the dialog view. */
	void updateView() {
		
		// check text update
		int len = provider.getStatusLineCount();
		for(int i = 0; i < len;i++) {
			if(provider.hasStatusLineChanged(i)) {
				labels[i].setText(provider.getStatusLine(i));
				// The minimum size follows the text so GridBagLayout does not shrink the label
				// when space is short.
				labels[i].setMinimumSize(labels[i].getPreferredSize());
			}
		}

		// check result change
		if(currentStatus != provider.getStatus()) {
			currentStatus = provider.getStatus();

			// Closing the dialog here also stops the timer and ends the modal wait in the caller.
			if(currentStatus==AsynchStatusProvider.ActionStatus.TO_DISPOSE)
				dispose();
			else {
				boolean running = (currentStatus==AsynchStatusProvider.ActionStatus.RUNNING);
				if(okButton!= null)
					okButton.setEnabled(! running);
				if(cancelButton!= null)
					cancelButton.setEnabled( provider.isCancelAllowed());
			}
		}
		
		// update progress bar
		if(progressBar!= null) {
			// DONE always shows 100%, whatever the provider reports.
			int percent = 100;
			if(currentStatus != AsynchStatusProvider.ActionStatus.DONE)
				percent = provider.getPercentComplete();
			progressBar.setValue(percent);
		}
	}
}
