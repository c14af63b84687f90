package net.sf.alnorix.utils;

import java.beans.Introspector;
import java.lang.reflect.Method;

/**
 * Finds accessor methods by the bean naming convention.
 */
public class ReflectionUtils {

	/**
	 * Same as {@link #getMethod(Class, String, String, String, boolean, Class[])}, not mandatory.
	 */
	public static Method getMethod(Class<?> cls, String prefix, String fieldName, String suffix, Class<?>[] params) {
		return getMethod(cls, prefix, fieldName, suffix, false, params);
	}

	/**
	 * Finds the public method named prefix + fieldName (first letter upper-cased) + suffix taking
	 * exactly the given parameter types.
	 * 
	 * @param cls	the class holding the method
	 * @param prefix	the name prefix, such as "get"
	 * @param fieldName	the property name
	 * @param suffix	the name suffix, such as "Count", or null
	 * @param mandatory	true to throw when there is no such method
	 * @param params	the parameter types
	 * @return the method, or null when there is none and it is not mandatory
	 * @throws IllegalArgumentException when a mandatory method is missing
	 */
	public static Method getMethod(Class<?> cls, String prefix, String fieldName, String suffix, boolean mandatory, Class<?>[] params) {
		String name = prefix + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1) + (suffix == null ? "" : suffix);
		try {
			return cls.getMethod(name, params);
		} catch (NoSuchMethodException e) {
			if (mandatory) {
				throw new IllegalArgumentException("No method " + name + " found on " + cls, e);
			}
			return null;
		}
	}

	/**
	 * @param accessor	a getter or setter
	 * @return the property name: "getItemCount" gives "itemCount", "isActive" gives "active"
	 */
	public static String getFieldName(Method accessor) {
		String name = accessor.getName();
		for (String prefix : new String[] {"get", "set", "is"}) {
			if (name.length() > prefix.length() && name.startsWith(prefix)) {
				return Introspector.decapitalize(name.substring(prefix.length()));
			}
		}
		return name;
	}

	/**
	 * @param cls	the class holding the property
	 * @param fieldName	the property name
	 * @param fieldClass	the property class (may be null)
	 * @return the public no-argument get&lt;Name&gt;() or is&lt;Name&gt;() method
	 * @throws IllegalArgumentException when there is neither
	 */
	public static Method getGetter(Class<?> cls, String fieldName, Class<?> fieldClass) {
		Method getter = getMethod(cls, "get", fieldName, null, new Class[0]);
		if (getter == null) {
			getter = getMethod(cls, "is", fieldName, null, new Class[0]);
		}
		if (getter == null) {
			throw new IllegalArgumentException("No getter for field " + fieldName + " found on " + cls);
		}
		return getter;
	}

	/**
	 * @return the public set&lt;Name&gt;(valueClass) method, null when absent and not mandatory
	 */
	public static Method getSetter(Class<?> cls, String fieldName, Class<?> valueClass, boolean mandatory) {
		return getMethod(cls, "set", fieldName, null, mandatory, new Class[] {valueClass});
	}
}
