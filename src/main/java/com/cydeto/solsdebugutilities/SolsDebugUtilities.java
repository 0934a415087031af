/*
 * Mod entry point that registers three single-stack items and a creative tab through deferred
 * registers. The items appear in the mod's own tab and in the vanilla Tools and Utilities tab. The
 * constructor attaches both registers to the mod event bus. It also hooks the repeating
 * autoloader's server tick and chunk load handlers on the game event bus, which drive all
 * automatic reloading.
 */
package com.cydeto.solsdebugutilities;

import com.mojang.logging.LogUtils;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(SolsDebugUtilities.MOD_ID)
public final class SolsDebugUtilities {
    public static final String MOD_ID = "sols_debug_utilities";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Entries are created when the mod bus fires registration, so the suppliers below must not be
     * read before that.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MOD_ID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
        DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MOD_ID);

    /**
     * Each tool stacks to 1, which keeps the main-hand item checks in the autoloaders one item per
     * slot.
     */
    public static final Supplier<CannonAutoloaderItem> CANNON_AUTOLOADER = ITEMS.registerItem(
        "cannon_autoloader", CannonAutoloaderItem::new, new Item.Properties().stacksTo(1));
    public static final Supplier<RepeatingCannonAutoloaderItem> REPEATING_CANNON_AUTOLOADER =
        ITEMS.registerItem("repeating_cannon_autoloader", RepeatingCannonAutoloaderItem::new,
            new Item.Properties().stacksTo(1));
    public static final Supplier<CannonShellLauncherItem> CANNON_SHELL_LAUNCHER = ITEMS.registerItem(
        "cannon_shell_launcher", CannonShellLauncherItem::new, new Item.Properties().stacksTo(1));

    /**
     * Icon and contents are suppliers, so the items are only looked up when the tab is built after
     * registration.
     */
    public static final Supplier<CreativeModeTab> AUTOLOADERS_TAB = CREATIVE_TABS.register("autoloaders", () ->
        CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.sols_debug_utilities.autoloaders"))
            .icon(() -> REPEATING_CANNON_AUTOLOADER.get().getDefaultInstance())
            .displayItems((parameters, output) -> {
                output.accept(CANNON_AUTOLOADER.get());
                output.accept(REPEATING_CANNON_AUTOLOADER.get());
                output.accept(CANNON_SHELL_LAUNCHER.get());
            })
            .build());

    /**
     * NeoForge passes the mod event bus into the constructor; deferred registers must be attached
     * here, or their entries are never registered.
     */
    public SolsDebugUtilities(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
        CREATIVE_TABS.register(modEventBus);
        modEventBus.addListener(this::addCreativeTabContents);
        // Tick and chunk events fire on the game bus, not the mod bus.
        NeoForge.EVENT_BUS.addListener(RepeatingCannonAutoloaderItem::onServerTick);
        NeoForge.EVENT_BUS.addListener(RepeatingCannonAutoloaderItem::onChunkLoad);
    }

    private void addCreativeTabContents(BuildCreativeModeTabContentsEvent event) {
        // The tab key is compared so the three items are added only to that vanilla tab, in
        // addition to the mod's own tab.
        if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            event.accept(CANNON_AUTOLOADER.get());
            event.accept(REPEATING_CANNON_AUTOLOADER.get());
            event.accept(CANNON_SHELL_LAUNCHER.get());
        }
    }

}
