package de.eq3.lib.util.dynamics;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.Arrays;

/**
 * Creates instances of classes by reflection.
 */
public final class GenericFactory {
	private GenericFactory() {
	}

	/**
	 * Creates an instance through the public no-arg constructor.
	 */
	public static <T> T createInstance(Class<T> clazz) {
		try {
			// Only a public constructor without parameters is used; any failure, including one
			// thrown by the constructor itself, becomes IllegalStateException.
			return clazz.getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create " + clazz.getName(), e);
		}
	}

	/**
	 * Creates an instance of the class in element 0, passing the other elements to the public
	 * constructor whose parameters accept them.
	 */
	public static Object createInstance(Serializable[] classAndArgs) {
		// Element 0 must be a Class; anything else fails with ClassCastException, and an empty
		// array with ArrayIndexOutOfBoundsException.
		Class<?> clazz = (Class<?>) classAndArgs[0];
		Object[] args = Arrays.copyOfRange(classAndArgs, 1, classAndArgs.length);
		// The first public constructor whose parameter count matches and whose types accept every
		// argument is used.
		for (Constructor<?> constructor : clazz.getConstructors()) {
			Class<?>[] types = constructor.getParameterTypes();
			if (types.length != args.length) {
				continue;
			}
			boolean fits = true;
			for (int i = 0; i < types.length; i++) {
				// A null argument fits any reference parameter; a primitive parameter accepts no
				// argument, since isInstance is false for primitive classes.
				fits &= args[i] == null ? !types[i].isPrimitive() : types[i].isInstance(args[i]);
			}
			if (fits) {
				try {
					return constructor.newInstance(args);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("Cannot create " + clazz.getName(), e);
				}
			}
		}
		throw new IllegalArgumentException("No constructor of " + clazz.getName() + " takes " + Arrays.toString(args));
	}
}
