package com.cydeto.solsdebugutilities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.RegisterEvent;
import rbasamoyai.createbigcannons.CreateBigCannons;
import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity;
import rbasamoyai.createbigcannons.cannon_control.contraption.MountedBigCannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;

/**
 * The game's part for the tests: loads the mod once as the game does, then gives each test a
 * server level with a player whose hotbar slot 0 is selected.
 */
final class TestGame {
    static final IEventBus MOD_BUS = BusBuilder.builder().build();
    static final BlockPos MOUNT_POS = new BlockPos(0, 64, 0);

    private static boolean loaded;

    final MinecraftServer server = new MinecraftServer();
    final ServerLevel level = new ServerLevel(server);
    final ServerPlayer player = new ServerPlayer(level);

    TestGame() {
        loadMod();
    }

    /** Constructs the mods on the mod bus, fires registration, then builds every creative tab. */
    static synchronized void loadMod() {
        if (loaded) return;
        loaded = true;
        new CreateBigCannons(MOD_BUS);
        new SolsDebugUtilities(MOD_BUS);
        MOD_BUS.post(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
        MOD_BUS.post(new RegisterEvent(Registries.CREATIVE_MODE_TAB, BuiltInRegistries.CREATIVE_MODE_TAB));
        BuiltInRegistries.CREATIVE_MODE_TAB.entrySet().forEach(tab -> tab.getValue().buildContents(tab.getKey(), MOD_BUS));
    }

    /** A mount in a loaded chunk with a cannon of boreLength blocks, safe for maxSafeCharges. */
    CannonMountBlockEntity mount(int boreLength, int maxSafeCharges) {
        var mount = new CannonMountBlockEntity(MOUNT_POS);
        new LevelChunk(level).setBlockEntity(mount);
        mount.assemble(new PitchOrientedContraptionEntity(level,
            new MountedBigCannonContraption(MOUNT_POS.relative(Direction.UP, 1), Direction.NORTH, boreLength, maxSafeCharges)));
        return mount;
    }

    /** Puts the tool in the selected slot and the shell (if any) right of it. */
    void hold(Item tool, Item shell) {
        player.getInventory().setItem(0, new ItemStack(tool));
        player.getInventory().setItem(1, shell == null ? ItemStack.EMPTY : new ItemStack(shell));
    }

    InteractionResult useOn(Item tool, BlockPos pos, InteractionHand hand) {
        return tool.useOn(new UseOnContext(level, player, hand, pos));
    }

    String lastMessage() {
        return player.getShownMessages().get(player.getShownMessages().size() - 1).getString();
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer(() -> true);
    }

    /** What the mount's cannon holds from the breech on; null where a position is empty. */
    static List<Block> bore(CannonMountBlockEntity mount) {
        return mount.getContraption().getContraption().bore().stream()
            .map(slot -> slot.block() == null ? null : slot.block().state().getBlock()).toList();
    }
}
