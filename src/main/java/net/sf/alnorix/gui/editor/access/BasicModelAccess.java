package net.sf.alnorix.gui.editor.access;

import net.sf.alnorix.gui.editor.ModelAccess;

/**
 * This is the basic implementation of ModelAccess, it is returning
 * the edited object as is
 */
public class BasicModelAccess implements ModelAccess {

	@Override
	public String toString() {
		// Simple names only, so classes with the same name in different packages print alike.
		return getClass().getSimpleName() + "[edited & model=" + editedObjectClass.getSimpleName() + "]";
	}
	
	
	private Class<?> editedObjectClass = Object.class;
	
	/**
	 * Constructor
	 * @param referenceClass The edited object (or the model) class
	 */
	public BasicModelAccess(Class<?> referenceClass) {
		// One class serves as both the edited class and the model class, because the edited object
		// is the model.
		editedObjectClass = referenceClass;
	}
	
	/**
	 * Return the edited object passed as parameter 
	 */
    public Object getModelValue(Object editedObject) {
		return editedObject;
    }

    /**
     * Cannot change value of edited object/model in this way
     */
    public void setModelValue(Object newModelValue, Object editedObject) {
    	// This compares references, not equals(): only the very same instance passes, and any
    	// other value throws.
    	if (newModelValue != editedObject) {
    		throw new IllegalArgumentException("Cannot change model value in " + this);
    	}
    }

    /* (non-Javadoc)
	 * @see net.sf.alnorix.gui.editor.ModelAccess#getEditedObjectClass()
	 */
	public Class<?> getEditedObjectClass() {
		return editedObjectClass;
	}

	/* (non-Javadoc)
	 * @see net.sf.alnorix.gui.editor.ModelAccess#getModelClass()
	 */
	public Class<?> getModelClass() {
		return editedObjectClass;
	}

	/* (non-Javadoc)
	 * @see net.sf.alnorix.gui.editor.ModelAccess#canUpdateModel()
	 */
	public boolean canUpdateModel() {
		return true;
	}

	public String getFieldPath() {
		// A null path marks this access as having no property name of its own.
		return null;
	}

}
