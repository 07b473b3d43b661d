/*
 * Formats a constructor for error text by delegating to Gson's internal helper, so the messages
 * read the same as the ones Gson produces.
 */
package reflection;

import com.google.gson.internal.reflect.ReflectionHelper;

import java.lang.reflect.Constructor;

/** Describes reflective members for error messages. */
public final class ReflectionUtil {
    private ReflectionUtil() {
    }

    /** The declaring class's name with the parameter types, as Gson writes it. */
    public static String describeConstructor(Constructor<?> constructor) {
        return ReflectionHelper.constructorToString(constructor);
    }
}
