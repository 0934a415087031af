/*
 * Boots both mods on a fresh mod bus the way the game does, then acts out one player session and
 * prints what the player sees. Order matters: construction, item registration, tab registration,
 * then each tab's contents. Next come a server, a level, a player, and a mount in a loaded chunk
 * carrying a five-block cannon. Each tool is used once, and the helpers read back the player's
 * newest message and the bore.
 */
package com.cydeto.solsdebugutilities.example;

import com.cydeto.solsdebugutilities.SolsDebugUtilities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import rbasamoyai.createbigcannons.CreateBigCannons;
import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity;
import rbasamoyai.createbigcannons.cannon_control.contraption.MountedBigCannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;
import rbasamoyai.createbigcannons.munitions.big_cannon.BigCannonProjectile;

/**
 * Plays the game's part through the stand-ins in stubs/: loads the mod as the game does, then a
 * player uses each tool once. Prints what the player would see.
 */
public final class Example {
    private Example() {
    }

    public static void main(String[] args) {
        // Both mods receive this bus when they are constructed, so events posted before that would
        // reach neither.
        IEventBus modBus = BusBuilder.builder().build();
        new CreateBigCannons(modBus);
        new SolsDebugUtilities(modBus);
        // Items are registered first: the tab contents built below list item stacks, and those
        // stacks are filtered by item key.
        modBus.post(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
        modBus.post(new RegisterEvent(Registries.CREATIVE_MODE_TAB, BuiltInRegistries.CREATIVE_MODE_TAB));
        for (var entry : BuiltInRegistries.CREATIVE_MODE_TAB.entrySet()) {
            // Fills the display items that are read right after, so this call has to come first.
            entry.getValue().buildContents(entry.getKey(), modBus);
            // Keeps only the stacks in MOD_ID's namespace, so a tab holding none of the tools
            // prints nothing.
            List<String> items = entry.getValue().getDisplayItems().stream()
                .filter(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace().equals(SolsDebugUtilities.MOD_ID))
                .map(stack -> stack.getHoverName().getString()).toList();
            if (!items.isEmpty()) {
                System.out.println("Tab \"" + entry.getValue().getDisplayName().getString() + "\": " + String.join(", ", items));
            }
        }

        var server = new MinecraftServer();
        var level = new ServerLevel(server);
        var player = new ServerPlayer(level);
        var chunk = new LevelChunk(level);
        var mount = new CannonMountBlockEntity(new BlockPos(0, 64, 0));
        chunk.setBlockEntity(mount);
        // Posted on the game bus, not the mod bus, and only once the mount is already in the
        // chunk.
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk));
        // A bore of 5 positions with a limit of 3 charges, so a full load is three Powder Charges,
        // a shell and one empty position.
        var cannon = new PitchOrientedContraptionEntity(level,
            new MountedBigCannonContraption(new BlockPos(0, 65, 0), Direction.NORTH, 5, 3));
        mount.assemble(cannon);
        System.out.println("A cannon of 5 blocks, safe for 3 Powder Charges, stands on the mount.");

        player.getInventory().setItem(0, new ItemStack(SolsDebugUtilities.CANNON_AUTOLOADER.get()));
        player.getInventory().setItem(1, new ItemStack(CreateBigCannons.SOLID_SHOT.get(), 16));
        useOn(SolsDebugUtilities.CANNON_AUTOLOADER.get(), player, mount);
        System.out.println("Bore: " + bore(cannon));

        player.getInventory().setItem(0, new ItemStack(SolsDebugUtilities.REPEATING_CANNON_AUTOLOADER.get()));
        // This tool loads the cannon and then arms, so the printed line is the arming message.
        useOn(SolsDebugUtilities.REPEATING_CANNON_AUTOLOADER.get(), player, mount);
        cannon.fire();
        System.out.println("The cannon fires. Bore: " + bore(cannon));
        int seen = player.getShownMessages().size();
        // A reload lands 21 ticks after the shot, so 30 ticks are enough to show the bore
        // refilled; the supplier always grants tick time.
        for (int tick = 1; tick <= 30; tick++) server.tickServer(() -> true);
        System.out.println("After 30 server ticks the player saw " + (player.getShownMessages().size() - seen)
            + " new messages. Bore: " + bore(cannon));

        var launcher = SolsDebugUtilities.CANNON_SHELL_LAUNCHER.get();
        player.getInventory().setItem(0, new ItemStack(launcher));
        player.getInventory().setItem(1, new ItemStack(CreateBigCannons.CHARGED_SHELL.get()));
        // While sneaking, use steps the powder count up from its starting 1, so two uses make it
        // 3.
        player.setShiftKeyDown(true);
        launcher.use(level, player, InteractionHand.MAIN_HAND);
        launcher.use(level, player, InteractionHand.MAIN_HAND);
        printLastMessage(player);
        player.setShiftKeyDown(false);
        // Without sneaking, use fires the Charged Shell with 3 charges, giving a charge power of
        // 8.5.
        launcher.use(level, player, InteractionHand.MAIN_HAND);
        // The launch result carries no entity, so the projectile is found by searching the level.
        for (var entity : level.getAllEntities()) {
            if (entity instanceof BigCannonProjectile shell) {
                System.out.println("Launched a projectile with charge " + shell.getFiredChargePower()
                    + " at speed " + shell.getDeltaMovement().length() + " from " + shell.position());
            }
        }
    }

    private static void useOn(Item tool, ServerPlayer player, CannonMountBlockEntity mount) {
        tool.useOn(new UseOnContext(player.level(), player, InteractionHand.MAIN_HAND, mount.getBlockPos()));
        printLastMessage(player);
    }

    private static void printLastMessage(Player player) {
        System.out.println("Player sees: " + player.getShownMessages().get(player.getShownMessages().size() - 1).getString());
    }

    private static String bore(PitchOrientedContraptionEntity cannon) {
        // Names each bore position after the first registered BlockItem that places its block,
        // scanning the item registry once per position; "empty" means no block, and "?" means a
        // block that no item places.
        return String.join(", ", cannon.getContraption().bore().stream()
            .map(slot -> slot.block() == null ? "empty" : BuiltInRegistries.ITEM.entrySet().stream()
                .filter(item -> item.getValue() instanceof BlockItem block && block.getBlock() == slot.block().state().getBlock())
                .map(item -> new ItemStack(item.getValue()).getHoverName().getString()).findFirst().orElse("?"))
            .toList());
    }
}
