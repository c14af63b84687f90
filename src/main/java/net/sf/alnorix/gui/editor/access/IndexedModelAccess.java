package net.sf.alnorix.gui.editor.access;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import net.sf.alnorix.gui.editor.ModelAccess;
import net.sf.alnorix.utils.ReflectionUtils;

/**
 * This implementation of ModelAccess allows access to an indexed
 * property (is a somehow specific use case, since both the getter
 * and the setter require another argument named index which is
 * used to define the value to return)
 * 
 * It can also wrap a {@link ReflexionModelAccess} returning a List<?>
 * 
 * @see ReflexionModelAccess
 */
public class IndexedModelAccess extends ChainableModelAccess {

	
	private String path;
	private Class<?> itemClass;
	/**
	 * True when the whole List is reachable, through a no-argument getter or a wrapped access.
	 * Items are then edited with List methods, and the reflected methods below stay null.
	 */
	private boolean listAccess;
	
	/**
	 * These are looked up by naming convention in setupAccessMethods and may each be null; the
	 * canXxx methods report which are present.
	 */
	private Method sizer;
	private Method getter;
	private Method setter;
	private Method adder;
	private Method remover;
	private Method switcher;
	
	/**
	 * Test if a method is a suitable indexed getter
	 * 
	 * @param getter a Method instance
	 * @return true if the method is a suitable indexed getter
	 */
	public static boolean isIndexedGetter(Method getter) {
		Class<?> returnType = getter.getReturnType();
		
		if (returnType.equals(void.class)) {
			return false;
		}
		
		// A List return type is accepted before the parameters are checked, so a no-argument list
		// getter also passes this test.
		if (List.class.isAssignableFrom(returnType)) {
			return true;
		}
		
		Class<?>[] params = getter.getParameterTypes();
		if ((params == null) || (params.length != 1)) {
			return false;
		}
		
		return params[0].equals(int.class);
	}
	
	/**
	 * Test if a method is a suitable list getter (no argument, returning a List)
	 * 
	 * @param getter a Method instance
	 * @return true if the method is a suitable list getter
	 */
	public static boolean isListGetter(Method getter) {
		if (getter.getReturnType().equals(void.class)) {
			return false;
		}
		
		Class<?>[] params = getter.getParameterTypes();
		if ((params != null) && (params.length > 0)) {
			return false;
		}
		
		return List.class.isAssignableFrom(getter.getReturnType());
	}
	
	/**
	 * Constructor based on getXXX method name
	 * 
	 * @param fieldName The property path (may have several elements)
	 * @param enclosingClass The class hosting the proeprty
	 */
	public IndexedModelAccess(String fieldName, Class<?> enclosingClass) {
		this(fieldName, enclosingClass, null);
	}

	/**
	 * Constructor with simple item class
	 * 
	 * @param fieldName the property path (may have several elements)
	 * @param enclosingClass enclosingClass The class hosting the proeprty
	 * @param fieldClass fieldClass The class of the elements of the indexed list 
	 */
	public IndexedModelAccess(String fieldName, Class<?> enclosingClass, Class<?> fieldClass) {
		// The int-parameter get<Name>(int) is tried first; only if it is absent does the
		// no-argument get<Name>() for a whole list apply.
		Method fieldGetter = ReflectionUtils.getMethod(enclosingClass, "get", fieldName, null, false, new Class[] {int.class});
		if (fieldGetter == null) {
			fieldGetter = ReflectionUtils.getMethod(enclosingClass, "get", fieldName, null, new Class[0]);
		}
		setup(enclosingClass, fieldGetter, fieldName, fieldClass);
	}
	
	/**
	 * Constructor based on method
	 * 
	 * @param enclosingClass the class containing the property
	 * @param fieldGetter the getter specific for this property
	 */
	public IndexedModelAccess(Class<?> enclosingClass, Method fieldGetter) {
		this(enclosingClass, fieldGetter, null);
	}

	/**
	 * Constructor based on method and specifying the type of the elements for the list
	 * 
	 * @param enclosingClass the class containing the property
	 * @param fieldGetter the getter specific for this property
	 * @param fieldClass The class of the elements of the indexed list 
	 */
	public IndexedModelAccess(Class<?> enclosingClass, Method fieldGetter, Class<?> fieldClass) {
		setup(enclosingClass, fieldGetter, ReflectionUtils.getFieldName(fieldGetter), fieldClass);
	}
	
	/**
	 * Constructor to wrap a ModelAccess returning List<?> which may
	 * be edited in place
	 *  
	 * @param access The access to the list we will edit
	 */
	public IndexedModelAccess(ModelAccess access) {
		// The wrapped access must declare a List model class. The getter stays null, so getList
		// casts the parent's value directly.
		if (!List.class.isAssignableFrom(access.getModelClass())) {
			throw new IllegalArgumentException("IndexedModelAccess needs a inner Model access returning List instances, not: " + access.getModelClass());
		}
		setParent(access);
		this.listAccess = true;
	}
	
	/**
	 * Configuration
	 * 
	 * @param enclosingClass The enclosing class definign the list we will edit
	 * @param fieldGetter The getter for this list from the enclosingClass
	 * @param fieldName The attribute name of this list
	 * @param simpleItemClass The class of the elements of the list
	 */
	private void setup(Class<?> enclosingClass, Method fieldGetter, String fieldName, Class<?> simpleItemClass) {
		if (fieldGetter == null) {
			throw new IllegalArgumentException("Getter cannot be null");
		}
		
		this.getter = fieldGetter;
		this.itemClass = simpleItemClass;
		path = fieldName;
				
		// This must be checked before isIndexedGetter, which also accepts List-returning methods;
		// list getters skip the accessor lookup entirely.
		if (isListGetter(fieldGetter)) {
			this.listAccess = true;
		} else if (!isIndexedGetter(fieldGetter)) {
			throw new IllegalStateException("The the method " + fieldGetter + " must be indexed getter like: public Object getSomething(int index)");
		} else {
			
			// Initialize item class
			if (this.itemClass == null) {
				// This defaults to the getter's return type, which may be an interface that
				// addItem cannot instantiate.
				this.itemClass = fieldGetter.getReturnType();
			}
			setupAccessMethods(fieldName, enclosingClass, this.itemClass);
		}
	}
	
	/**
	 * Return the class of the items (for an indexed getter it defaults to the
	 * return type of the getter, which may be an interface)
	 * 
	 * @return itemClass (may be null)
	 */
	public Class<?> getModelClass() {
		return itemClass;
	}

	/**
	 * List accessor
	 * 
	 * @param baseObject The enclosing object (this may be the edited object or the object containing the list)
	 * @return The list matching the proeprty described by this instance we may add or remove element to/from
	 */
	@SuppressWarnings("unchecked")
	private List<Object> getList(Object baseObject) {
		List<Object> theList = null;
		
		// This resolves the parent chain, or returns baseObject itself, to reach the object
		// hosting the list. A null host gives a null list.
		Object editedObject = super.getModelValue(baseObject);
		if (editedObject != null) {
			try {
				// The getter is null only with the wrapping constructor, where the parent's value
				// already is the list.
				if (getter == null) {
					theList = (List<Object>) editedObject; 
				} else {
					theList = (List<Object>) getter.invoke(editedObject, (Object[])null);
				}
			} catch (ClassCastException cce) {
				throw new IllegalStateException("Object obtained by ModelAccess is not a List", cce);
			} catch (Exception e) {
				throw new IllegalStateException("Unable to invoke indexed getter " + getter + " on object " + editedObject, e);
			}
		}
		
		return theList;
	}
	
	/**
	 * Not an access method. This returns the itemCount of the indexed property
	 * represented by this instance
	 * 
	 * @param baseObject The underlying object
	 * @return The item count of the indexed collection
	 */
	public int getItemCount(Object baseObject) {
		if (listAccess) {
			List<Object> items = getList(baseObject);
			// A null list counts as zero items.
			return items == null
				? 0
				: items.size()
				;
		}
		
		Object editedObject = super.getModelValue(baseObject);
		if (editedObject == null) {
			return 0;
		}
		
		// Access sizer to know its size
		try {
			// This requires a get<Name>Count() method returning an int. When none was found, the
			// call ends in IllegalStateException.
			Object value = sizer.invoke(editedObject, (Object[])null);
			return ((Integer)value).intValue();
		} catch (Exception e) {
			throw new IllegalStateException("Unable to invoke method " + sizer + " on object " + editedObject, e);
		}
	}

	/**
	 * Not an access method. Get the item (value) for the specified index position from
	 * the underlying object
	 * 
	 * @param baseObject The underlying object
	 * @param index The requested item position index (0-based)
	 * @return The item at the specified position (in fact value obtained from the underlying object)
	 */
	public Object getItem(Object baseObject, int index) {
		if (listAccess) {
			// An index outside the list throws IndexOutOfBoundsException. A null list throws
			// NullPointerException here, while the indexed branch below returns null.
			return getList(baseObject).get(index); 
		}
		
		Object editedObject = super.getModelValue(baseObject);
		if (editedObject == null) {
			return null;
		}
		
		// Apply indexed getter for given index
		try {
			return getter.invoke(editedObject, index);
		} catch (Exception e) {
			throw new IllegalStateException("Unable to invoke indexed getter " + getter + " on object " + editedObject, e);
		}
	}
	
	/**
	 * Test if we can perform modify item operations
	 *
	 * @return true if we can perform modify item operations
	 */
	public boolean canSetItem() {
		// List.set is always available in list mode.
		return listAccess || (setter != null);
	}

	/**
	 * Not an access method. Set the item (value) at the specified index position
	 * 
	 * @param baseObject The underlying object
	 * @param index The requested item position index (0-based)
	 * @param value The new value of the item
	 */
	public void setItem(Object baseObject, int index, Object value) {
		if (listAccess) {
			getList(baseObject).set(index, value); 
			return;
		}
		
		Object editedObject = super.getModelValue(baseObject);
		if (editedObject == null) {
			return;
		}
		
		try {
			setter.invoke(editedObject, index, value);
		} catch (Exception e) {
			throw new IllegalStateException("Unable to invoke indexed setter " + setter + " on object " + editedObject, e);
		}
	}

	/**
	 * Test if we can perform add item operations
	 *
	 * @return true if we can perform add item operations
	 */
	public boolean canAddItem() {
		if (listAccess) {
			// In list mode, adding and removing need a concrete item class, because addItem may
			// have to instantiate one for a null value.
			return (itemClass != null) && !itemClass.isInterface() && !Modifier.isAbstract(itemClass.getModifiers());
		}
		return (adder != null);
	}

	/**
	 * Not an access method. Add the new value at the specified index position
	 * from the underlying object
	 * 
	 * @param baseObject The underlying object
	 * @param index The position index of the new item (0-based)
	 * @param value The new value (If null, let's try to instantiate one)
	 */
	public void addItem(Object baseObject, int index, Object value) {
		try {
			
			// If no initial value, let's try to create one
			if ((value == null) && (itemClass != null)) {
				// This needs an accessible no-argument constructor. Any failure, including for an
				// interface or abstract class, becomes IllegalStateException.
				value = itemClass.newInstance();
			}
			if (listAccess) {
				getList(baseObject).add(index, value); 
			} else {
				Object editedObject = super.getModelValue(baseObject);
				if (editedObject != null) {
					// A null host makes the add a silent no-op.
					adder.invoke(editedObject, index, value);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Unable to invoke method " + adder + " on object " + baseObject, e);
		}
	}
	
	/**
	 * Test if we can perform remove item operations
	 *
	 * @return true if we can perform remove item operations
	 */
	public boolean canRemoveItem() {
		if (listAccess) {
			// Removal is allowed under the same condition as adding, so a list that cannot grow is
			// not shrunk either.
			return canAddItem();
		}
		return (remover != null);
	}

	/**
	 * Not an access method. Remove the value at the specified index position
	 * from the underlying object
	 * 
	 * @param baseObject The underlying object
	 * @param index The position index of the item to remove (0-based)
	 */
	public void removeItem(Object baseObject, int index) {
		if (listAccess) {
			// index is an int, so this is List.remove(int) and removes by position, not by value.
			getList(baseObject).remove(index); 
			return;
		}
		Object editedObject = super.getModelValue(baseObject);
		if (editedObject != null) {
			try {
				remover.invoke(editedObject, index);
			} catch (Exception e) {
				throw new IllegalStateException("Unable to invoke method " + remover + " on object " + editedObject, e);
			}
		}
	}

	/**
	 * Test if we can perform switch item operations
	 *
	 * @return true if we can perform switch item operations
	 */
	public boolean canSwitchItem() {
		return (switcher != null) || listAccess;
	}

	/**
	 * Not an access method. Switch the values at the specified positions
	 * on the underlying object
	 * 
	 * @param baseObject The underlying object
	 * @param index1 The position index of the first item (0-based)
	 * @param index2 The position index of the second item (0-based)
	 */
	public void switchItems(Object baseObject, int index1, int index2) {
		if (listAccess) {
			List<Object> items = getList(baseObject);
			// This swaps through a temporary; equal indices leave the list unchanged.
			Object value = items.get(index1);
			items.set(index1, items.get(index2)); 
			items.set(index2, value); 
			return;
		}
		
		Object editedObject = super.getModelValue(baseObject);
		if (editedObject != null) {
			try {
				switcher.invoke(editedObject, index1, index2);
			} catch (Exception e) {
				throw new IllegalStateException("Unable to invoke method " + switcher + " on object " + editedObject, e);
			}
		}
	}

	/**
	 * Look up the optional count, set, add, remove and switch methods.
	 * We could possibly raise an exception here if a method is not available
	 * 
	 * @param attrName The attribute name
	 * @param enclosingClass The class hosting the accessor methods
	 * @param simpleItemClass The class of the items
	 */
	private void setupAccessMethods(String attrName, Class<?> enclosingClass, Class<?> simpleItemClass) {
		// The expected names are get<Name>Count(), set<Name>(int, item), add<Name>(int, item),
		// remove<Name>(int) and switch<Name>(int, int). The setter and adder are only looked up
		// when the item class is known.
		sizer = ReflectionUtils.getMethod(enclosingClass, "get", attrName, "Count", new Class[0]);
		if (simpleItemClass != null) {
			setter = ReflectionUtils.getMethod(enclosingClass, "set", attrName, null, false, new Class[] {int.class, simpleItemClass});
			adder = ReflectionUtils.getMethod(enclosingClass, "add", attrName, null, false, new Class[] {int.class, simpleItemClass});
		}
		remover = ReflectionUtils.getMethod(enclosingClass, "remove", attrName, null, false, new Class[] {int.class});
		switcher = ReflectionUtils.getMethod(enclosingClass, "switch", attrName, null, false, new Class[] {int.class, int.class});
	}

	/* (non-Javadoc)
	 * @see net.sf.alnorix.gui.editor.ModelAccess#getModelValue(java.lang.Object)
	 */
	@Override
	public Object getModelValue(Object baseObject) {
		if (listAccess) {
			return getList(baseObject);
		}
		// An indexed property has no single value; callers use getItem and getItemCount instead.
		return null;
	}

	/* (non-Javadoc)
	 * @see net.sf.alnorix.gui.editor.ModelAccess#setModelValue(java.lang.Object, java.lang.Object)
	 */
	public void setModelValue(Object newModelValue, Object editedObject) {
		throw new UnsupportedOperationException("Access to model must be indexed");
	}

	/* (non-Javadoc)
	 * @see net.sf.alnorix.gui.editor.ModelAccess#canUpdateModel()
	 */
	public boolean canUpdateModel() {
		if (listAccess) {
			return true;
		}
		// Any one of the optional accessors makes the model updatable.
		return (setter != null)
			|| (adder != null)
			|| (remover != null)
			|| (switcher != null)
			;
	}

	// TODO It should be possible to call super when it is not null
	@Override
	public Class<?> getThisEditedObjectClass() {
		// With no getter (the wrapping mode) the edited object is the list itself.
		return getter == null
			? List.class
			: getter.getDeclaringClass()
			;
	}

	public void setModelClass(Class<?> modelClass) {
		// This affects canAddItem and the instantiation in addItem. It does not repeat the
		// accessor lookup done in setup.
		this.itemClass = modelClass;
	}
	
	@Override
	public String getThisFieldPath() {
		return path;
	}
}
