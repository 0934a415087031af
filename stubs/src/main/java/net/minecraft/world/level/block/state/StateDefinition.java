// Stand-in for Minecraft 1.21.1's StateDefinition: a block's properties by name.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final Map<String, Property<?>> propertiesByName = new HashMap<>();

    public StateDefinition(Property<?>... properties) {
        // A duplicate name silently replaces here, while Minecraft's builder throws.
        for (Property<?> property : properties) propertiesByName.put(property.getName(), property);
    }

    public Property<?> getProperty(String name) {
        return propertiesByName.get(name);
    }
}
