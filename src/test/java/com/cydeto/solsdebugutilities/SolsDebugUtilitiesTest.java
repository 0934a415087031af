/*
 * Checks registration. The three tools and the Autoloaders tab are found in the built-in
 * registries under MOD_ID, and each tool stacks to 1. The tools appear in order in the mod's tab
 * and in Tools and Utilities, but not in Combat.
 */
package com.cydeto.solsdebugutilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SolsDebugUtilitiesTest {
    /**
     * loadMod registers once and ignores later calls, so every test sees a single registration.
     */
    @BeforeAll
    static void loadMod() {
        TestGame.loadMod();
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(SolsDebugUtilities.MOD_ID, path);
    }

    private static List<Item> items(CreativeModeTab tab) {
        // Compares items only, so stack counts and components don't affect the checks.
        return tab.getDisplayItems().stream().map(ItemStack::getItem).toList();
    }

    @Test
    void registrationPutsTheSingleStackToolsAndTheTabInTheRegistries() {
        // assertSame requires the registry to hold the very instance that the holder supplies.
        assertSame(SolsDebugUtilities.CANNON_AUTOLOADER.get(), BuiltInRegistries.ITEM.get(id("cannon_autoloader")));
        assertSame(SolsDebugUtilities.REPEATING_CANNON_AUTOLOADER.get(),
            BuiltInRegistries.ITEM.get(id("repeating_cannon_autoloader")));
        assertSame(SolsDebugUtilities.CANNON_SHELL_LAUNCHER.get(), BuiltInRegistries.ITEM.get(id("cannon_shell_launcher")));
        assertSame(SolsDebugUtilities.AUTOLOADERS_TAB.get(), BuiltInRegistries.CREATIVE_MODE_TAB.get(id("autoloaders")));
        for (Item tool : tools()) assertEquals(1, tool.getDefaultMaxStackSize());
    }

    @Test
    void tabsListTheToolsInTheModTabAndToolsAndUtilitiesOnly() {
        CreativeModeTab tab = SolsDebugUtilities.AUTOLOADERS_TAB.get();
        assertEquals("Autoloaders", tab.getDisplayName().getString());
        assertSame(SolsDebugUtilities.REPEATING_CANNON_AUTOLOADER.get(), tab.getIconItem().getItem());
        // List equality checks order too: autoloader, repeating autoloader, launcher.
        assertEquals(tools(), items(tab));
        // The vanilla tab is looked up by its key's location in the built-in tab registry.
        assertEquals(tools(), items(BuiltInRegistries.CREATIVE_MODE_TAB.get(CreativeModeTabs.TOOLS_AND_UTILITIES.location())));
        assertTrue(items(BuiltInRegistries.CREATIVE_MODE_TAB.get(CreativeModeTabs.COMBAT.location())).isEmpty());
    }

    private static List<Item> tools() {
        return List.of(SolsDebugUtilities.CANNON_AUTOLOADER.get(), SolsDebugUtilities.REPEATING_CANNON_AUTOLOADER.get(),
            SolsDebugUtilities.CANNON_SHELL_LAUNCHER.get());
    }
}
