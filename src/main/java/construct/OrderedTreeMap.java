/*
 * Adapts Gson's LinkedTreeMap to AbstractMap: put and entrySet delegate to it, and AbstractMap
 * builds get, size and the rest on top of entrySet.
 */
package construct;

import com.google.gson.internal.LinkedTreeMap;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

/**
 * A map that keeps insertion order, on Gson's LinkedTreeMap; allowNullValues says whether it takes
 * null values.
 */
public final class OrderedTreeMap<K, V> extends AbstractMap<K, V> {
    private final LinkedTreeMap<K, V> map;

    public OrderedTreeMap(boolean allowNullValues) {
        map = new LinkedTreeMap<>(allowNullValues);
    }

    @Override
    public V put(K key, V value) {
        // Returns the value previously stored under key, as the wrapped map reports it.
        return map.put(key, value);
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return map.entrySet();
    }
}
