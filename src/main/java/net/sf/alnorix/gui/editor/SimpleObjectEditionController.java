package net.sf.alnorix.gui.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.sf.alnorix.editor.ValidationMessage;
import net.sf.alnorix.editor.ValidationReport;
import net.sf.alnorix.editor.ValidationReportImpl;
import net.sf.alnorix.editor.Validator;
import net.sf.alnorix.editor.ValidatorImpl;
import net.sf.alnorix.gui.ExceptionDialog;
import net.sf.alnorix.gui.cmp.SizedDialog;
import net.sf.alnorix.lang.LanguageSupport;
import net.sf.alnorix.setting.Settings;

/**
 * A controller class in charge of editing objects : pops up a dialog with an object editor and optional validation.
 */

public class SimpleObjectEditionController {
    private String controllerId;
    private Settings setts;
    private Object objectToEdit;
    private boolean closedWithOK;
    private Validator validator;
    private ValidationReport continuousValidationReport;

	// GUI specifics
    private SizedDialog editionDialog;
    private ObjectEditor editor;
    private JButton okButton;
    private JButton cancelButton;
    private EditorModificationListener modificationListener;

    /**
     * Builds an edition controller for pair (id, Settings) allowing edition of objectToEdit.
     */
    public SimpleObjectEditionController(String id, Settings settings, Object toEdit) {
        // All three arguments are required. buildGui calls objectToEdit.getClass() when no editor
        // was set, and the id is used to build resource keys.
        if (id == null) {
            throw new IllegalArgumentException("The given id cannot be null");
        }
        if (settings == null) {
            throw new IllegalArgumentException("The given Settings cannot be null");
        }
        if (toEdit == null) {
            throw new IllegalArgumentException("The given object to edit cannot be null");
        }
        controllerId = id;
        setts = settings;
        objectToEdit = toEdit;
        // Validation is on by default. Passing null to setValidator turns off both continuous and
        // commit-time validation.
        validator = new ValidatorImpl();
    }

    /**
     * Returns the associated editor (could be null : the editor will be decided at dialog opening time)
     */
    public ObjectEditor getEditor() {
        return editor;
    }

    /**
     * Sets the editor to use for building the dialog. If null, the editor will be created from the factory using standard class to editor mapping.
     */
    public void setEditor(ObjectEditor newEditor) {
        editor = newEditor;
    }

    /**
     * Returns the validator in use (or null)
     */
    public Validator getValidator() {
        return validator;
    }

    /**
     * Sets the de-facto validator (can be null)
     */
    public void setValidator(Validator newValidator) {
        validator = newValidator;
    }

    /**
     * Shows dial, which is opened relative to the given parent
     */
    public void showDialog(Component parent) {
        showDialog(parent, null);
    }

    /**
     * Shows dial, which is opened relative to the given parent. Uses a custom title, which is overriden by "dial_" + id + "_title" resource in the language support.
     */
    public void showDialog(Component parent, String title) {
        // Reset for each opening, so a dialog closed through Cancel or the window close box
        // reports false.
        closedWithOK = false;
        // The settings key uses a dot while the title key uses underscores. For example, id
        // "prefs" gives "dial.prefs" here and "dial_prefs_title" on the next line.
        editionDialog = new SizedDialog(parent, setts, "dial." + controllerId);
        editionDialog.setTitle(LanguageSupport.getOptionalLocalizedString("dial_" + controllerId + "_title", title));
        editionDialog.setModal(true);
        buildGui(editionDialog.getContentPane());
        // Closing through the window frame disposes the dialog without calling close(). No
        // validation runs, and closedWithOK stays false.
        editionDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // The dialog is modal, so this call blocks until dispose. wasClosedWithOK is only
        // meaningful after showDialog returns.
        editionDialog.setVisible(true);
    }

    /**
     * Returns true if the dialog was closed using OK. False else.
     */
    public boolean wasClosedWithOK() {
        return closedWithOK;
    }

    void editionStartingEvent() {
        // A new report is created every time the GUI is built, so each dialog session starts
        // without earlier modification results.
        if ((validator != null) && validator.supportsContinuousValidation()) {
            continuousValidationReport = new ValidationReportImpl();
            validator.initContinuousValidationReport(editor.getEditedObject(), continuousValidationReport);
        }
    }

    void editorModifiedEvent(EditorModificationEvent eme) {
        if ((validator != null) && validator.supportsContinuousValidation()) {
            validator.validateModification(editor.getEditedObject(), eme.getValuePath(), eme.getOldValue(), eme.getNewValue(), continuousValidationReport);
        }
    }

    boolean validateBeforeCommit() {
        boolean continueCommit = true;
        if (validator != null) {
            ValidationReport commitReport = new ValidationReportImpl();
            validator.validateBeforeCommit(editor.getEditedObject(), commitReport);
            // Only levels above OK interrupt the commit. An ERROR report always aborts; for a
            // WARNING or INFO report the user may continue.
            if (commitReport.getGlobalValidationLevel().greaterThan(ValidationMessage.Level.OK)) {
            	boolean aborted = ValidationDialog.showReportDialog(commitReport, okButton);
                continueCommit = !aborted;
            }
        }
        return continueCommit;
    }

    private void buildGui(Container contentPane) {
        // The created editor is kept in the field, so a later showDialog reuses it instead of
        // asking the factory again.
        if (editor == null) {
            editor = EditorFactory.getInstance().createEditor(objectToEdit.getClass());
        }
        editor.setEditorContext(new EditorContextImpl(setts, editor));
        editor.edit(objectToEdit);
        // The listener of an earlier showDialog is replaced, so each edit is validated once.
        editor.removeEditorModificationListener(modificationListener);
        modificationListener = new EditorModificationListener() {
				public void editorModified(EditorModificationEvent eme) {
					editorModifiedEvent(eme);
                }
						     
            };
        editor.addEditorModificationListener(modificationListener);
        contentPane.add(editor.getEditorComponent(), BorderLayout.CENTER);

        JPanel buttonPane = new JPanel();
        okButton = new JButton(LanguageSupport.getOptionalLocalizedString("OK", "Ok"));
        okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					close(true);
                }
						   
            });
        // Pressing Enter goes through close(true), so it runs commit validation just like clicking
        // OK.
        editionDialog.getRootPane().setDefaultButton(okButton);
        buttonPane.add(okButton);
        cancelButton = new JButton(LanguageSupport.getOptionalLocalizedString("CANCEL", "Cancel"));
        cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					close(false);
                }
						       
            });
        buttonPane.add(cancelButton);
        contentPane.add(buttonPane, BorderLayout.SOUTH);
        // This must come after edit(objectToEdit), because it reads editor.getEditedObject() to
        // initialise continuous validation.
        editionStartingEvent();
    }

    void close(boolean withOk) {
        // Exceptions from validation are shown to the user, and the edition dialog stays open.
        try {
            boolean continueClose = true;

            if (withOk) {
                continueClose = validateBeforeCommit();
            }

            // When validation aborts, the dialog remains open for further editing, and
            // closedWithOK keeps its previous value.
            if (continueClose) {
                closedWithOK = withOk;
                editionDialog.dispose();
            }
        } catch (Exception e) {
            ExceptionDialog.showExceptionDialog(editionDialog, "edition_error", "unexpected_exception", e);
        }
    }
}
