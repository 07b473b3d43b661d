/*
 * Creates objects without calling any constructor, through one shared allocator instance; abstract
 * types are refused up front with a checked exception.
 */
package construction;

import com.google.gson.internal.UnsafeAllocator;

import java.lang.reflect.Modifier;

/** Allocates instances without running a constructor, through Gson's allocator. */
public final class InstanceAllocator {
    public static final InstanceAllocator instance = new InstanceAllocator();

    private InstanceAllocator() {
    }

    /**
     * A new instance of type whose fields keep their defaults. An interface or abstract class has
     * no instances: InstantiationException, where Gson's allocator would stop with an Error.
     */
    public <T> T newInstance(Class<T> type) throws Exception {
        // Interfaces carry the abstract modifier too, so this one check covers both, and the
        // message says which of the two it was.
        if (Modifier.isAbstract(type.getModifiers())) {
            throw new InstantiationException((type.isInterface() ? "Interface " : "Abstract class ") + type.getName());
        }
        return UnsafeAllocator.INSTANCE.newInstance(type);
    }
}
