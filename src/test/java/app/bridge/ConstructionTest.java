/*
 * Checks three ways of making objects and the errors each raises. Kind 2 of
 * ChannelHandler.createInstance calls a given no-argument constructor, while kind 1 allocates a
 * class without running any constructor. KmsAeadKeyManager.construct picks an empty container by
 * index. Each failure must come back as a RuntimeException whose message names the constructor or
 * class, and each nested class here provokes one such failure.
 */
package app.bridge;

import static org.junit.Assert.*;

import construct.OrderedTreeMap;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import org.junit.Test;

public class ConstructionTest {
    public static class Boom {
        public Boom() {
            // Throws so the test can check that the wrapper keeps this exception as its cause.
            throw new IllegalStateException("boom");
        }
    }

    public abstract static class Shape {
        public Shape() {
        }
    }

    public static class Hidden {
        /**
         * getDeclaredConstructor still finds this private constructor, but calling it from
         * ChannelHandler fails with IllegalAccessException.
         */
        private Hidden() {
        }
    }

    public static class Point {
        public final int x;
        public int y = 5;

        public Point(int x) {
            this.x = x;
        }
    }

    private static RuntimeException failure(ChannelHandler handler) {
        return assertThrows(RuntimeException.class, handler::createInstance);
    }

    @Test
    public void aNoArgumentConstructorMakesTheInstanceOrNamesItsFailure() throws Exception {
        assertTrue(new ChannelHandler(2, ArrayList.class.getConstructor()).createInstance() instanceof ArrayList);

        // The message names the constructor by its binary class name, with $ before the nested
        // class.
        RuntimeException thrown = failure(new ChannelHandler(2, Boom.class.getConstructor()));
        assertEquals("Failed to invoke constructor 'app.bridge.ConstructionTest$Boom()' with no args", thrown.getMessage());
        assertTrue(thrown.getCause() instanceof IllegalStateException);

        RuntimeException isAbstract = failure(new ChannelHandler(2, Shape.class.getConstructor()));
        assertEquals("Failed to invoke constructor 'app.bridge.ConstructionTest$Shape()' with no args", isAbstract.getMessage());
        assertTrue(isAbstract.getCause() instanceof InstantiationException);

        RuntimeException hidden = failure(new ChannelHandler(2, Hidden.class.getDeclaredConstructor()));
        assertTrue(hidden.getMessage().startsWith("Unexpected IllegalAccessException occurred (Gson 2.13.2)."));
        assertTrue(hidden.getCause() instanceof IllegalAccessException);
    }

    @Test
    public void aClassIsAllocatedWithoutAConstructor() {
        // Allocation skips constructors and field initialisers, so x and y both stay 0 even though
        // y is declared as 5.
        Point point = (Point) new ChannelHandler(1, Point.class).createInstance();
        assertEquals(0, point.x);
        assertEquals(0, point.y);

        // Interfaces and abstract classes cannot be allocated, and the message names the type's
        // kind and full name.
        RuntimeException isInterface = failure(new ChannelHandler(1, Runnable.class));
        assertTrue(isInterface.getMessage().startsWith("Unable to create instance of interface java.lang.Runnable."));
        assertTrue(failure(new ChannelHandler(1, Shape.class)).getMessage()
                .startsWith("Unable to create instance of class app.bridge.ConstructionTest$Shape."));
    }

    @Test
    public void constructGivesTheDeclaredContainer() {
        Class<?>[] containers = {OrderedTreeMap.class, LinkedHashMap.class, TreeMap.class, ConcurrentHashMap.class,
            ConcurrentSkipListMap.class, ArrayList.class, LinkedHashSet.class, TreeSet.class, ArrayDeque.class};
        // The index order is fixed: kind 0 gives OrderedTreeMap and kind 8 gives ArrayDeque.
        for (int kind = 0; kind < containers.length; kind++) {
            assertSame(containers[kind], new KmsAeadKeyManager(kind).construct().getClass());
        }

        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) new KmsAeadKeyManager(42).construct();
        map.put("b", 1);
        map.put("a", null);
        map.put("c", 3);
        assertEquals(List.of("b", "a", "c"), new ArrayList<>(map.keySet()));
        assertTrue(map.containsKey("a"));
        assertEquals(3, map.get("c"));
    }
}
