package org.bukkit.configuration.serialization;

import java.util.Map;

/** Stand-in for the Paper API's ConfigurationSerializable: an object that a configuration stores as a map. */
public interface ConfigurationSerializable {
    Map<String, Object> serialize();
}
