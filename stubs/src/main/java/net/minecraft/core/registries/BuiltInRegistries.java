// Stand-in for Minecraft 1.21.1's BuiltInRegistries: items (air by default) and creative tabs.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class BuiltInRegistries {
    public static final DefaultedRegistry<Item> ITEM =
        new DefaultedMappedRegistry<>(ResourceLocation.withDefaultNamespace("air"), Registries.ITEM);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB =
        new MappedRegistry<>(Registries.CREATIVE_MODE_TAB);

    static {
        // Only air is registered here, while Minecraft's bootstrap fills in every vanilla item.
        Registry.register(ITEM, ResourceLocation.withDefaultNamespace("air"), Items.AIR);
        CreativeModeTabs.bootstrap(CREATIVE_MODE_TAB);
    }
}
