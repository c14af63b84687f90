package net.sf.alnorix.gui.editor;

import javax.swing.JComponent;

/**
 * Main interface to be implemented for any component that can be used to edit objects.
 * <p>
 * The loop should be as follows:
 * 
 * <pre>
 * 
 *	ObjectEditor editor=new SomeObjectEditor();
 *      editor.setModelAccess(modelAccess);
 *	editor.edit(objectToEdit);
 *	myPane.add(editor.getEditorComponent());
 *	editor.updateView();
 *	
 *	...
 *	editor.updateModel();
 *	...
 *	
 *	editor.edit(null);
 * 	myPane.remove(editor.getEditorComponent());
 *	
 *
 * </pre>
 * 
 * Note that getEditorComponent method can be called before edit new object ... This allows editorComponent encapsulation in a managed cmpList for instance.
 * 
 * </p>
 * 
 */

public interface ObjectEditor {

    /**
     * The constants below are property names of the kind passed to setProperty and read back
     * through the getXxxProperty methods. They are matched as plain strings, so changing a value
     * stops it from matching properties set under the old name.
     */
    String EDITOR_LABEL_PROPERTY = "label"; // label key for this editorNode

    String EDITOR_DESCRIPTION_PROPERTY = "description"; // target label for this editorNode

    String EDITOR_INDEX_PROPERTY = "index"; // optionnal sorting order relative to other properties inside the same parent node. Integer.

    String EDITOR_TYPE_PROPERTY = "type"; // optionnal specification regarding type:
                                            // inline,
    // properties,
    // object

    String EDITOR_LIST_PROPERTY = "list"; // optionnal specification to force: no -> single element, yes -> list

    String VISIBILITY_PROPERTY = "visibility"; // defines if this property should be shown. visible, hidden

    String EDITABLE_PROPERTY = "editable";

    String ENABLED_PROPERTY = "enabled"; // defines if this property should be enabled. enabled/disabled

    String TAB_PROPERTY = "tab"; // when a new tab value appears, it induces a new tab
    
		
	// basic

    /**
     * entry point : edit object and create all the contained components.
     */
    void edit(Object editedObject);

    /**
     * returns the currently edited object.
     */
    Object getEditedObject();

	// modelAccess

    /**
     * Returns the current model access interface.
     */
    public ModelAccess getModelAccess();

    /**
     * Sets a model access interface.
     */
    public void setModelAccess(ModelAccess modelAccess);

	// context/param/props

    /**
     * When you edit a subobject, some context should be provide to the editor, for instance to allow locale sensitive operations.
     */
    void setEditorContext(EditorContext context);

    /**
     * Returns the current editor context, if any has been set.
     */
    EditorContext getEditorContext();
	
	// components
    
    /**
     * returns a non inline component corresponding to this editor
     */
    JComponent getLabelComponent();

    /**
     * if inline : returns the component (JComponent)
     * 
     * else create a label (getLabelComponent()) with getEditorName() as initial text and returns it
     */
    JComponent getObjectComponent();

    /*
     * returns component holding/managing the labelComponent and objectComponent : could be this (JPanel etc) or any other component encapsulating them
     */
    JComponent getEditorComponent();
	
	// view updating

    /**
     * Updating the view from the current value
     */
    void updateView();

    /**
     * updating the model from the current view.
     */
    void updateModel();
	
	// properties

    boolean isEditable();

    boolean isEnabled();

    boolean isVisible();

    /**
     * Sets an ad-hoc property
     */
    void setProperty(String propName, Object propValue);

    /**
     * Returns an ad-hoc integer-valued property
     */
    int getIntProperty(String name, int defaultValue);

    /**
     * Returns an ad-hoc float-valued property
     */
    double getDoubleProperty(String name, double defaultValue);

    /**
     * Returns an ad-hoc property, including in cascade.
     */
    Object getProperty(String name, Object defaultValue);
	
	// modifications

    void addEditorModificationListener(EditorModificationListener l);

    /**
     * SimpleObjectEditionController calls this on each showDialog to remove the listener of the
     * previous one from the editor it reuses.
     */
    void removeEditorModificationListener(EditorModificationListener l);
}
