// Stand-in for Minecraft 1.21.1's CreativeModeTabs: two of the vanilla tabs' keys, registered
// by bootstrap.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = key("tools_and_utilities");
    public static final ResourceKey<CreativeModeTab> COMBAT = key("combat");

    private static ResourceKey<CreativeModeTab> key(String name) {
        return ResourceKey.create(Registries.CREATIVE_MODE_TAB, ResourceLocation.withDefaultNamespace(name));
    }

    /**
     * Only these two tabs are registered, with no icon or items; Minecraft registers all vanilla
     * tabs with their contents.
     */
    public static void bootstrap(Registry<CreativeModeTab> registry) {
        Registry.register(registry, TOOLS_AND_UTILITIES.location(), CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.tools")).build());
        Registry.register(registry, COMBAT.location(), CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.combat")).build());
    }
}
