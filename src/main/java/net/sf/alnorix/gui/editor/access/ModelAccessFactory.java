package net.sf.alnorix.gui.editor.access;

import java.lang.reflect.Method;

import net.sf.alnorix.gui.editor.ModelAccess;
import net.sf.alnorix.utils.Comparison;

/**
 * This class is a factory for ModelAccess instances
 */
public class ModelAccessFactory {

	/**
	 * Factory method
	 * <p/>
	 * This method will return a ModelAccess subclass depending on the value's
	 * type. Namely a method call is written "{$method}", a property get call
	 * is written "{@property}"
	 *
	 * Other cases (defined values)  
	 * 
	 * @param value An object defining the way to access the value 
	 * @param returnedClass The class of the value returned by the access
	 * @param modelClass The class used by the form to represent its model primarily
	 * @param translate Set true when we want to apply translation to the obtained value
	 * @return The matching ModelAccess implementation
	 */
	public static ModelAccess createAccess(Object value, Class<?> returnedClass, Class<?> modelClass, boolean translate) {
		if (value == null) {
			// Null means no access. An existing ModelAccess is returned unchanged, and anything
			// else is parsed from its toString().
			return null;
		} else if (value instanceof ModelAccess) {
			return (ModelAccess)value;
		} 
		return buildModelAccess(value.toString(), returnedClass, modelClass, translate);
	}
	
	/**
	 * Build a model access basd on a pattern String
	 * 
	 * @param pattern The model access pattern
	 * @param returnedClass The class of the value returned by the access (used to convert a fixed value from String)
	 * @param modelClass The model class on which methods or attributes are looked up
	 * @param translate Set true when we want to apply translation to the obtained value
	 * @return A concrete instance of ModelAccess to be used to read model value or null if
	 * pattern is not defined
	 */
	public static ModelAccess buildModelAccess(String pattern, Class<?> returnedClass, Class<?> modelClass, boolean translate) {
		ModelAccess access = null;
		
		if (Comparison.isDefined(pattern)) {
			// Trimming first lets surrounding spaces pass, so " {@name} " still selects attribute
			// "name".
			pattern = pattern.trim();
			int len = pattern.length();
			boolean endsWithBrace = pattern.endsWith("}");
	
			if (pattern.startsWith("{$") && endsWithBrace) {
				// "{$getName}" becomes substring(2, len - 1) = "getName", which must be a public
				// no-argument method.
				access = buildMethodAccess(pattern.substring(2, len - 1).trim(), modelClass);
				
			} else if (pattern.startsWith("{@") && endsWithBrace) {
				// "{@address.city}" passes "address.city"; ReflexionModelAccess splits the dots
				// into a chain.
				access = buildAttributeAccess(pattern.substring(2, len - 1).trim(), returnedClass, modelClass);
				
			} else {
				// Any other text is a literal value. Only literals are translated, with the
				// literal used as the lookup key.
				access = buildFixedAccess(pattern, returnedClass);
				if (translate) {
					access = new TranslationModelAccess(access); 
				}
				
			}
		}
		
		return access;
	}

	/**
	 * Create a fixed value instance
	 * 
	 * @param stringValue the string value
	 * @param fieldClass The class of the fixed value
	 * @return An instance of ModelAccess holding the value
	 */
	private static ModelAccess buildFixedAccess(String stringValue, Class<?> fieldClass) {
		Object fixedValue;
		if (fieldClass.equals(Boolean.class) || fieldClass.equals(boolean.class)) {
			// Boolean.valueOf gives true only for "true" in any case; every other string gives
			// false.
			fixedValue = Boolean.valueOf(stringValue);
		} else if (fieldClass.equals(String.class)) {
			fixedValue = stringValue;
		} else {
            // Only boolean and String literals are supported; any other returned class makes the
            // pattern unusable.
            throw new UnsupportedOperationException("Unsupported fixed value type: " + fieldClass.getName());
		}
		
		return new FixedModelAccess(fixedValue);
	}

	/**
	 * Build appropriate ModelAccess instance matching the given field attribute
	 * 
	 * @param attributeName The attribute name
	 * @param returnedClass The class matching the type of the data to read/modify
	 * @param modelClass The class of the hosting object (may be indirectly Object)
	 * @return An instance of ModelAccess
	 */
	public static ModelAccess buildAttributeAccess(String attributeName, Class<?> returnedClass, Class<?> modelClass) {
		return new ReflexionModelAccess(attributeName, modelClass, returnedClass);
	}
	
	/**
	 * Build appropriate ModelAccess instance matching the given method name (must have no arguments)
	 * 
	 * @param methodName The method name
	 * @param modelClass The class hosting this method
	 * @return An instance of ModelAccess
	 * @throws IllegalArgumentException If the method name cannot be found
	 */
	public static ModelAccess buildMethodAccess(String methodName, Class<?> modelClass) {
		try {
			// A null parameter array means no parameters. getMethod finds public methods only,
			// including inherited ones.
			Method getter = modelClass.getMethod(methodName, (Class[])null);
			return new ReflexionModelAccess(modelClass, getter); 
			
		} catch (Exception e) {
			throw new IllegalArgumentException("No method " + methodName + "() found on " + modelClass, e);
		}
	}
}
