package net.sf.alnorix.gui.editor.cmp;

import java.util.List;

/**
 * Creates the objects of the types that can be added to a list of a base class.
 */
public interface PolymorphicObjectFactory {

	/** @return the keys of the types of objects that can stand where the base class is expected */
	List<String> getAvailableObjectTypes(Class<?> baseClass);

	/** @return a new object of the type */
	Object newIntance(String type);
}
