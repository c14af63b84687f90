package net.sf.alnorix.gui.editor.cmp;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;

import net.sf.alnorix.gui.editor.EditorContext;
import net.sf.alnorix.gui.editor.EditorModificationListener;
import net.sf.alnorix.gui.editor.ModelAccess;
import net.sf.alnorix.gui.editor.ObjectEditor;
import net.sf.alnorix.lang.LanguageSupport;

/**
 * Base of the object editors: keeps the edited object, the model access, the editor context,
 * the properties and the modification listeners.
 */
public abstract class BaseObjectEditor implements ObjectEditor {

	private Object editedObject;
	private ModelAccess modelAccess;
	private EditorContext editorContext;
	private final Map<String, Object> properties = new HashMap<String, Object>();
	/** Built before any subclass constructor runs, since the list model asks for it. */
	private final EditorModificationSupport modificationSupport = new EditorModificationSupport(this);

	public void edit(Object newEditedObject) {
		editedObject = newEditedObject;
		updateView();
	}

	public Object getEditedObject() {
		return editedObject;
	}

	public ModelAccess getModelAccess() {
		return modelAccess;
	}

	public void setModelAccess(ModelAccess newModelAccess) {
		modelAccess = newModelAccess;
	}

	public EditorContext getEditorContext() {
		return editorContext;
	}

	public void setEditorContext(EditorContext context) {
		editorContext = context;
	}

	/**
	 * @return a label showing the localized LABEL property, else the field path of the model
	 *         access; null when there is neither
	 */
	public JComponent getLabelComponent() {
		Object label = getProperty(EDITOR_LABEL_PROPERTY, null);
		String text = label == null ? null : LanguageSupport.getLocalizedString(label.toString());
		if (text == null && modelAccess != null) {
			text = modelAccess.getFieldPath();
		}
		return text == null ? null : new JLabel(text);
	}

	public boolean isEditable() {
		Object editable = getProperty(EDITABLE_PROPERTY, null);
		boolean readOnly = Boolean.FALSE.equals(editable) || "false".equals(editable);
		return !readOnly && (modelAccess == null || modelAccess.canUpdateModel());
	}

	public boolean isEnabled() {
		return !"disabled".equals(getProperty(ENABLED_PROPERTY, null));
	}

	public boolean isVisible() {
		return !"hidden".equals(getProperty(VISIBILITY_PROPERTY, null));
	}

	public void setProperty(String propName, Object propValue) {
		properties.put(propName, propValue);
		if (EDITABLE_PROPERTY.equals(propName) || ENABLED_PROPERTY.equals(propName)) {
			synchronizeEditableState();
		}
	}

	public Object getProperty(String name, Object defaultValue) {
		return properties.containsKey(name) ? properties.get(name) : defaultValue;
	}

	public int getIntProperty(String name, int defaultValue) {
		Number value = getNumberProperty(name);
		return value == null ? defaultValue : value.intValue();
	}

	public double getDoubleProperty(String name, double defaultValue) {
		Number value = getNumberProperty(name);
		return value == null ? defaultValue : value.doubleValue();
	}

	/** @return the property as a number, converting a numeric String; null otherwise */
	private Number getNumberProperty(String name) {
		Object value = properties.get(name);
		if (value instanceof Number) {
			return (Number) value;
		}
		if (value instanceof String) {
			try {
				return Double.valueOf(((String) value).trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	public void addEditorModificationListener(EditorModificationListener l) {
		modificationSupport.addEditorModificationListener(l);
	}

	public void removeEditorModificationListener(EditorModificationListener l) {
		modificationSupport.removeEditorModificationListener(l);
	}

	public EditorModificationSupport getEditorModificationSupport() {
		return modificationSupport;
	}

	/** Makes the components show the editable and enabled state of the editor. */
	protected abstract void synchronizeEditableState();
}
