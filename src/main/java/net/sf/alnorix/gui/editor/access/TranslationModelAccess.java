package net.sf.alnorix.gui.editor.access;

import net.sf.alnorix.gui.editor.ModelAccess;
import net.sf.alnorix.lang.LanguageSupport;

/**
 * This is an implementation of ModelAccess, which translates values
 * obtained by parent implementation
 */
public class TranslationModelAccess extends ChainableModelAccess {

	/**
	 * Constructor
	 * 
	 * @param chained The access providing the value to translate
	 */
	public TranslationModelAccess(ModelAccess chained) {
		if (chained == null) {
			// There is no value of its own to translate, so a parent is required.
			throw new IllegalArgumentException("Chained model cannot be null");
		}
		setParent(chained);
	}
	
	@Override
	public Object getModelValue(Object baseObject) {
		
		// Get the value to translate
		Object editedObject = super.getModelValue(baseObject);
		if (editedObject == null) {
			return null;
		}
		
		// The value's toString() is the lookup key, whatever its type.
		String key = editedObject.toString();
        return LanguageSupport.getLocalizedString(key);
	}

	public void setModelValue(Object newModelValue, Object baseObject) {
		throw new UnsupportedOperationException("TranslationModelAccess does not support setModelValue");
	}
	
	/* (non-Javadoc)
	 * @see net.sf.alnorix.gui.editor.ModelAccess#canUpdateModel()
	 */
	public boolean canUpdateModel() {
		// Translated text cannot be written back to its source key.
		return false;
	}

	/* (non-Javadoc)
	 * @see net.sf.alnorix.gui.editor.ModelAccess#getModelClass()
	 */
	public Class<?> getModelClass() {
		// Translation always yields text, whatever the parent's model class.
		return String.class;
	}

	/* (non-Javadoc)
	 * @see net.sf.alnorix.gui.editor.access.ChainableModelAccess#getThisFieldPath()
	 */
	@Override
	public String getThisFieldPath() {
		// This is appended after the parent's path: a fixed literal gives "_value_.translate:".
		return "translate:";
	}

	/* (non-Javadoc)
	 * @see net.sf.alnorix.gui.editor.access.ChainableModelAccess#getThisEditedObjectClass()
	 */
	@Override
	public Class<?> getThisEditedObjectClass() {
		// The constructor always sets a parent, so the edited class comes from the chained access
		// instead.
		return null;
	}

}
