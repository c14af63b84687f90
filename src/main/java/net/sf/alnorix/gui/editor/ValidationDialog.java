/*
 * Shows a modal dialog listing each message of a validation report, with an icon chosen by the
 * message's level, and records whether the user chose to abort. The static showReportDialog builds
 * the dialog, blocks while it is visible, then returns the aborted flag. An ERROR report offers
 * only an OK button that aborts; any other report offers Continue, which closes without aborting,
 * and Abort. The dialog is centred on the nearest Window or Applet holding the parent component.
 */
package net.sf.alnorix.gui.editor;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.sf.alnorix.editor.ValidationMessage;
import net.sf.alnorix.editor.ValidationReport;
import net.sf.alnorix.gui.framework.SharedResources;
import net.sf.alnorix.lang.LanguageSupport;
import net.sf.alnorix.string.StringUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A simple dialog that can display a validation report and asks for new validation
 */

public class ValidationDialog extends JDialog {
    private static Log log = LogFactory.getLog(ValidationDialog.class);

    private ValidationReport report;
    /**
     * Set to true in the constructor when the report level is ERROR, so closing the window from
     * its frame also counts as an abort; otherwise only abort() sets it.
     */
    private boolean aborted;

    /**
     * Builds and show a modal validation dialog for the given report
     */
    public static boolean showReportDialog(ValidationReport report, Component parent) {
        // Because the dialog is modal, setVisible(true) returns only after dispose(), so isAborted
        // reads the user's final choice.
        ValidationDialog dial = new ValidationDialog(parent, report);
        dial.setVisible(true);
        return dial.isAborted();
    }

    /**
     * Creates a validation dialog for the given validation report.
     */
    public ValidationDialog(Component parent, ValidationReport theReport) {
        super(JOptionPane.getFrameForComponent(parent));
        setModal(true);
        report = theReport;
        // Throws IllegalStateException for any global level other than ERROR, WARNING or INFO,
        // such as OK, so callers must only show reports above OK.
        setTitle();
        buildGui();
        aborted = (report.getGlobalValidationLevel() == ValidationMessage.Level.ERROR);
        setBounds(parent);
    }

    private void setBounds(Component c) {
        // Packing first gives getWidth and getHeight their preferred values, which the centring
        // below depends on.
        pack();
        Container root = null;
        if (c != null) {
            // A Window or Applet is itself the root; any other component is walked up through its
            // parents until one is found, leaving root null if none is.
            if ((c instanceof Window) || (c instanceof Applet)) {
                root = (Container) c;
            }
            else {
                Container parent = c.getParent();
                for (; parent != null; parent = parent.getParent()) {
                    if ((parent instanceof Window) || (parent instanceof Applet)) {
                        root = parent;
                        break;
                    }
                }
            }
        }

        // getLocationOnScreen throws unless the component is showing, so a hidden or missing root
        // leaves the dialog at its default location.
        if ((root != null) && root.isShowing()) {
            Point rootLocation = root.getLocationOnScreen();
            Dimension rootSize = root.getSize();
            // Centres the dialog on the root, for example a root at x=100 and 800 wide with a
            // 300-wide dialog gives 100 + 250 = 350.
            int targetX = rootLocation.x + (rootSize.width - getWidth()) / 2;
            int targetY = rootLocation.y + (rootSize.height - getHeight()) / 2;
            setLocation(targetX, targetY);
        }
        else {
            log.warn("Cannot setBounds relative to a non-showing component");
        }
    }

    private void buildGui() {
        JPanel pane = new JPanel(new GridBagLayout());
        pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        List<ValidationMessage> validationMessages = report.getValidationMessages();
        int len = validationMessages.size();
        int i;

        // Each message takes its own grid row, and i ends equal to the message count, so the
        // buttons added below land on the row after the last message.
        for (i = 0; i < len; i++) {
            ValidationMessage msg = validationMessages.get(i);
            JLabel label = new JLabel(msg.getText(), getIcon(msg), SwingConstants.CENTER);
            pane.add(label, new GridBagConstraints(0, i, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 0, 0, 0), 0, 0));
        }

        setContentPane(pane);
        
        if (report.getGlobalValidationLevel() == ValidationMessage.Level.ERROR) {
            JButton okButton = new JButton(LanguageSupport.getOptionalLocalizedString("OK", "Ok"));
            okButton.addActionListener(new ActionListener() {
            		public void actionPerformed(ActionEvent e) {
                        abort();
                    }
                });
            // The single OK button spans both columns so it sits centred under the messages.
            pane.add(okButton, new GridBagConstraints(0, i, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
        }
        else {
            JButton continueButton = new JButton(LanguageSupport.getOptionalLocalizedString("CONTINUE", "Continue"));
            continueButton.addActionListener(new ActionListener() {
            		public void actionPerformed(ActionEvent e) {
                        dispose();
                    }
                });
            // Continue is anchored east in column 0 and Abort west in column 1, so the two buttons
            // meet in the middle of the row.
            pane.add(continueButton, new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 4), 0, 0));

            JButton abortButton = new JButton(LanguageSupport.getOptionalLocalizedString("ABORT", "Abort"));
            abortButton.addActionListener(new ActionListener() {
            		public void actionPerformed(ActionEvent e) {
                        abort();
                    }
                });

            pane.add(abortButton, new GridBagConstraints(1, i, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 4, 0, 0), 0, 0));
        }

        setContentPane(pane);
    }

    void abort() {
        aborted = true;
        dispose();
    }

    /**
     * @return true when the validation triggered the dialog to be aborted. Else false.
     */
    public boolean isAborted() {
        return aborted;
    }

    private void setTitle() {
        String titleKey;
        switch (report.getGlobalValidationLevel()) {
            case ERROR:
                titleKey = "VALIDATION_ERROR";
                break;
            case WARNING:
                titleKey = "VALIDATION_WARNING";
                break;
            case INFO:
                titleKey = "VALIDATION_INFO";
                break;
            default:
                throw new IllegalStateException("Cannot show valiadation dialog for level: " + report.getGlobalValidationLevel());
        }
        // The fallback title is the key with underscores turned into spaces and passed through
        // firstOfWordsUpperCase, used when no localized string exists for the key.
        String defaultTitle = StringUtils.firstOfWordsUpperCase(titleKey.replace('_', ' '), true);
        setTitle(LanguageSupport.getOptionalLocalizedString(titleKey, defaultTitle));
    }
	
    private Icon getIcon(ValidationMessage msg) {
        // Each message's icon comes from its own level, while the dialog title follows the
        // report's global level.
        switch (msg.getLevel()) {
            case ERROR:
                return SharedResources.getIcon("error.gif");
            case WARNING:
                return SharedResources.getIcon("warning.gif");
            case INFO:
                return SharedResources.getIcon("info.gif");
        }
        throw new IllegalStateException("Cannot show valiadation dialog for level: " + report.getGlobalValidationLevel());
    }
}
