// Stand-in of the real API, written for this project's build and tests (stubs/).
package org.bukkit.configuration.serialization;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for the Paper API's ConfigurationSerialization: registered classes, by class name, are
 * rebuilt through their static deserialize(Map) method.
 */
public final class ConfigurationSerialization {
    public static final String SERIALIZED_TYPE_KEY = "==";
    private static final Map<String, Class<? extends ConfigurationSerializable>> CLASSES = new ConcurrentHashMap<>();

    static {
        registerClass(ItemStack.class);
    }

    private ConfigurationSerialization() {
    }

    public static void registerClass(Class<? extends ConfigurationSerializable> clazz) {
        CLASSES.put(clazz.getName(), clazz);
    }

    /** The object the map describes, or the map itself when its type is not registered. */
    public static Object deserializeObject(Map<String, Object> map) {
        Class<? extends ConfigurationSerializable> clazz = CLASSES.get(String.valueOf(map.get(SERIALIZED_TYPE_KEY)));
        if (clazz == null) {
            return map;
        }
        try {
            return clazz.getMethod("deserialize", Map.class).invoke(null, map);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot deserialize " + clazz.getName(), e);
        }
    }
}
