/*
 * Arms a cannon mount to reload itself after every shot. Arming does one reload, then saves the
 * projectile, owner and a cannon-plus-shot-serial baseline in the mount's persistent data and
 * tracks the mount. Each server tick, tickArmedMount compares the bridge's shot serial with that
 * baseline. A changed serial marks a confirmed shot and schedules a reload RELOAD_DELAY_TICKS
 * later, and failures retry after the same delay. Because arming lives in persistent data,
 * onChunkLoad re-tracks mounts after chunk reloads. A mount whose switched-off cannon stays
 * missing for 100 ticks is disarmed.
 */
package com.cydeto.solsdebugutilities;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class RepeatingCannonAutoloaderItem extends Item {
    /**
     * At the normal 20 ticks per second this is the one-second delay promised in the arming
     * message.
     */
    private static final int RELOAD_DELAY_TICKS = 20;
    private static final String REPEATER = "sols_debug_utilities_repeating_loader";
    /**
     * Armed mounts on the server, each with the count its last tickArmedMount call returned.
     */
    private static final Map<BlockEntity, Integer> ARMED_MOUNTS = new LinkedHashMap<>();

    public RepeatingCannonAutoloaderItem(Properties properties) {
        super(properties);
    }

    /**
     * Does nothing for null or unarmed mounts; the map entry is dropped on the next server tick by
     * the removeIf in onServerTick.
     */
    static void disarm(BlockEntity mount) {
        if (mount != null && mount.getPersistentData().contains(REPEATER)) {
            mount.getPersistentData().remove(REPEATER);
            mount.setChanged();
        }
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        var mount = context.getLevel().getBlockEntity(context.getClickedPos());
        if (!AmbushCannonBridge.isSupportedMount(mount)) return InteractionResult.PASS;
        if (context.getLevel().isClientSide()) return InteractionResult.SUCCESS;
        if (!(context.getPlayer() instanceof ServerPlayer player)
            || !(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        if (context.getHand() != InteractionHand.MAIN_HAND) {
            player.displayClientMessage(Component.literal(
                "Hold the Repeating Cannon Autoloader in your main hand.")
                .withStyle(ChatFormatting.RED), true);
            return InteractionResult.SUCCESS;
        }

        ItemStack loader = player.getMainHandItem();
        if (!loader.is(SolsDebugUtilities.REPEATING_CANNON_AUTOLOADER.get())) return InteractionResult.PASS;
        ItemStack projectile = CannonAutoloaderItem.findAdjacentProjectile(player);
        if (projectile.isEmpty()) {
            player.displayClientMessage(Component.literal(
                "Place a cannon shell or round immediately beside the Repeating Cannon Autoloader in the hotbar.")
                .withStyle(ChatFormatting.RED), true);
            return InteractionResult.SUCCESS;
        }

        // getCompound yields an empty tag when the key is absent, so hasUUID fails and the check
        // below is skipped.
        var existing = mount.getPersistentData().getCompound(REPEATER);
        // Re-arming is skipped only when the same player arms the same item and components and the
        // cannon is already loaded.
        if (existing.hasUUID("owner") && player.getUUID().equals(existing.getUUID("owner"))
            && ItemStack.isSameItemSameComponents(projectile,
                ItemStack.parseOptional(level.registryAccess(), existing.getCompound("projectile")))
            && AmbushCannonBridge.occupancy(level, mount)
                == AmbushCannonBridge.CannonOccupancy.LOADED) {
            player.displayClientMessage(Component.literal("Repeating reload is already armed for this round."), true);
            return InteractionResult.SUCCESS;
        }

        // Read before reloading: if the cannon stays the same, the pre-reload serial is stored as
        // the baseline that later ticks compare against.
        var previousShot = AmbushCannonBridge.shotState(mount);
        var result = AmbushCannonBridge.reload(level, mount, projectile);
        player.displayClientMessage(result.message(), true);
        if (result.success()) {
            var data = new CompoundTag();
            data.put("projectile", projectile.save(level.registryAccess()));
            data.putUUID("owner", player.getUUID());
            var currentShot = AmbushCannonBridge.shotState(mount);
            if (currentShot != null) {
                data.putUUID("assembly", currentShot.cannon());
                data.putLong("serial", previousShot != null && previousShot.cannon().equals(currentShot.cannon())
                    ? previousShot.serial() : currentShot.serial());
            }
            // put replaces any earlier arming, which also clears a pending reloadAt or
            // confirmedShot.
            mount.getPersistentData().put(REPEATER, data);
            mount.setChanged();
            track(mount);
            player.displayClientMessage(Component.literal(
                "Repeating reload armed: the same cannon will reload 1 second after each shot."
            ).withStyle(ChatFormatting.GREEN), true);
        }
        return InteractionResult.SUCCESS;
    }

    // Ticks each armed mount once per server tick. Removed or disarmed mounts, and those of another
    // server (a closed single-player world), are dropped first.
    static void onServerTick(ServerTickEvent.Post event) {
        // The map is static, so entries from a closed single-player server remain in it until this
        // server check drops them.
        ARMED_MOUNTS.keySet().removeIf(mount -> mount.isRemoved() || !mount.getPersistentData().contains(REPEATER)
            || mount.getLevel().getServer() != event.getServer());
        // Each entry's value becomes the missing-tick count that tickArmedMount returns.
        ARMED_MOUNTS.replaceAll(RepeatingCannonAutoloaderItem::tickArmedMount);
    }

    // Arming is saved in the mount's persistent data, so a loaded chunk's armed mounts are tracked again.
    static void onChunkLoad(ChunkEvent.Load event) {
        // track ignores block entities that are not armed or not in a server level.
        if (event.getChunk() instanceof LevelChunk chunk) {
            chunk.getBlockEntities().values().forEach(RepeatingCannonAutoloaderItem::track);
        }
    }

    private static void track(BlockEntity mount) {
        if (mount.getLevel() instanceof ServerLevel && mount.getPersistentData().contains(REPEATER)) {
            // putIfAbsent keeps an existing missing-tick count when a mount is tracked twice.
            ARMED_MOUNTS.putIfAbsent(mount, 0);
        }
    }

    // Returns the updated count of ticks the switched-off cannon has been missing.
    public static int tickArmedMount(BlockEntity mount, int missingTicks) {
        if (!(mount.getLevel() instanceof ServerLevel level)
            || !mount.getPersistentData().contains(REPEATER)) return 0;
        // When the key exists, getCompound returns the stored tag, so edits to data change the
        // mount's saved arming directly.
        var data = mount.getPersistentData().getCompound(REPEATER);
        var shot = AmbushCannonBridge.shotState(mount);
        // Without shot state, the count grows only while the block's boolean assembly_powered
        // property is false and occupancy is MISSING; any other case resets it to 0.
        if (shot == null) {
            var state = mount.getBlockState();
            var powered = state.getBlock().getStateDefinition().getProperty("assembly_powered");
            if (!(powered instanceof BooleanProperty property)
                || state.getValue(property)) return 0;
            if (AmbushCannonBridge.occupancy(level, mount)
                != AmbushCannonBridge.CannonOccupancy.MISSING) return 0;
            // Counting from 0, calls return 1 through 99; the 100th consecutive call disarms,
            // which is five seconds at 20 ticks per second.
            if (missingTicks + 1 < 100) return missingTicks + 1;
            mount.getPersistentData().remove(REPEATER);
            mount.setChanged();
            var owner = level.getServer().getPlayerList().getPlayer(data.getUUID("owner"));
            if (owner != null) {
                owner.displayClientMessage(Component.literal(
                    "Repeating reload disarmed: the cannon was switched off for five seconds."), true);
            }
            return 0;
        }

        long now = level.getGameTime();
        // A first sighting, a different cannon, or a serial that went backwards resets the
        // baseline without counting a shot.
        boolean newAssembly = !data.hasUUID("assembly")
            || !shot.cannon().equals(data.getUUID("assembly")) || shot.serial() < data.getLong("serial");
        if (newAssembly) {
            data.putUUID("assembly", shot.cannon());
            data.putLong("serial", shot.serial());
            data.remove("confirmedShot");
            data.remove("reloadAt");
            mount.setChanged();
        } else if (shot.serial() != data.getLong("serial")) {
            data.putLong("serial", shot.serial());
            data.putBoolean("confirmedShot", true);
            data.putLong("reloadAt", now + RELOAD_DELAY_TICKS);
            mount.setChanged();
        }

        if (data.contains("reloadAt") && now < data.getLong("reloadAt")) return 0;
        // With nothing pending, an idle mount is checked once every 20 ticks, offset by its
        // position so mounts spread across ticks; floorMod keeps the result in 0..19 even for
        // negative sums.
        if (!newAssembly && !data.contains("reloadAt") && !data.getBoolean("confirmedShot")
            && Math.floorMod(now + mount.getBlockPos().asLong(), 20) != 0) return 0;
        var occupancy = AmbushCannonBridge.occupancy(level, mount);
        // When the cannon is absent or its state cannot be read, nothing happens and the next
        // check tries again.
        if (occupancy == AmbushCannonBridge.CannonOccupancy.MISSING
            || occupancy == AmbushCannonBridge.CannonOccupancy.UNKNOWN) return 0;
        // A loaded cannon with no confirmed shot needs nothing, so any pending reload is
        // cancelled.
        if (occupancy == AmbushCannonBridge.CannonOccupancy.LOADED && !data.getBoolean("confirmedShot")) {
            if (data.contains("reloadAt")) {
                data.remove("reloadAt");
                mount.setChanged();
            }
            return 0;
        }
        // An empty cannon first gets a reload scheduled; the actual reload happens on a later tick
        // once reloadAt has passed.
        if (!data.contains("reloadAt")) {
            data.putLong("reloadAt", now + RELOAD_DELAY_TICKS);
            mount.setChanged();
            return 0;
        }

        var projectile = ItemStack.parseOptional(level.registryAccess(), data.getCompound("projectile"));
        // A stored projectile that no longer parses disarms the mount without telling the owner.
        if (projectile.isEmpty()) {
            mount.getPersistentData().remove(REPEATER);
            mount.setChanged();
            return 0;
        }
        var result = AmbushCannonBridge.reload(level, mount, projectile);
        if (result.success()) {
            data.remove("confirmedShot");
            data.remove("reloadAt");
        } else {
            // While still armed, a failed reload retries after another delay and tells the owner
            // each time, if online.
            if (mount.getPersistentData().contains(REPEATER)) data.putLong("reloadAt", now + RELOAD_DELAY_TICKS);
            var owner = level.getServer().getPlayerList().getPlayer(data.getUUID("owner"));
            if (owner != null) owner.displayClientMessage(result.message(), true);
        }
        mount.setChanged();
        return 0;
    }
}
