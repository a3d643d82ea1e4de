// Stand-in of the real API, written for this project's build and tests (stubs/).
package org.bukkit.configuration.serialization;

import java.util.Map;

/** Stand-in for the Paper API's ConfigurationSerializable: an object that a configuration stores as a map. */
public interface ConfigurationSerializable {
    Map<String, Object> serialize();
}
