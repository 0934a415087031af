// Stand-in for Minecraft 1.21.1's DataComponents: the one component type the mod uses.
package net.minecraft.core.component;

import net.minecraft.world.item.component.CustomData;

public class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>() {
        @Override
        public String toString() {
            return "minecraft:custom_data";
        }
    };
}
