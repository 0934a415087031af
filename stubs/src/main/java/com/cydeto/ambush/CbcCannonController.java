// Stand-in for the AMBUSH addon's CbcCannonController: reads and writes the bore of a Create Big
// Cannons mounted cannon. Drop mortars and self-propelled shells don't exist here, so those
// answer false.
package com.cydeto.ambush;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import rbasamoyai.createbigcannons.cannon_control.contraption.MountedBigCannonContraption;
import rbasamoyai.createbigcannons.cannons.big_cannons.BigCannonBlockEntity;
import rbasamoyai.createbigcannons.munitions.big_cannon.ProjectileBlock;
import rbasamoyai.createbigcannons.munitions.big_cannon.propellant.PowderChargeBlock;

public class CbcCannonController {
    /** One bore position; its behavior is the cannon block entity there. */
    public record Slot(BlockPos position, BigCannonBlockEntity behavior) {
    }

    /** The bore's occupied or empty positions, from the cannon's start along its orientation. */
    static List<Slot> cannonSlots(Object contraption, BlockPos start, Direction orientation, boolean occupied) {
        List<Slot> slots = new ArrayList<>();
        for (BigCannonBlockEntity entity : ((MountedBigCannonContraption) contraption).bore()) {
            if ((entity.block() != null) == occupied) slots.add(new Slot(entity.getBlockPos(), entity));
        }
        return slots;
    }

    /** The block a handloaded item becomes, or null for an item that is no big-cannon munition. */
    static StructureBlockInfo handloadingInfo(ServerLevel level, ItemStack stack, BlockPos pos, Direction orientation) {
        return stack.getItem() instanceof BlockItem item && isMunition(item.getBlock())
            ? new StructureBlockInfo(pos, item.getBlock().defaultBlockState(), null) : null;
    }

    /** A shell keeps its fuze data in its block NBT, which this makes sure exists. */
    static Object ensureFuzeTag(ServerLevel level, Object info, ItemStack stack) {
        var block = (StructureBlockInfo) info;
        return block.nbt() != null ? block : new StructureBlockInfo(block.pos(), block.state(), new CompoundTag());
    }

    static Object withPosition(Object info, BlockPos pos) {
        var block = (StructureBlockInfo) info;
        return new StructureBlockInfo(pos, block.state(), block.nbt());
    }

    static boolean canLoad(Object behavior, Object info) {
        return behavior instanceof BigCannonBlockEntity && info instanceof StructureBlockInfo block
            && isMunition(block.state().getBlock());
    }

    static void load(Object behavior, Object info) {
        ((BigCannonBlockEntity) behavior).loadBlock((StructureBlockInfo) info);
    }

    /** Empties the given slots and returns how many held something. */
    static int unloadCannon(Object cannonEntity, Object contraption, List<?> slots) {
        int removed = 0;
        for (Object slot : slots) {
            BigCannonBlockEntity entity = ((Slot) slot).behavior();
            if (entity.block() != null) removed++;
            entity.loadBlock(null);
        }
        return removed;
    }

    /** The game sends the changed positions to the clients; no client runs here. */
    static void sync(Object cannonEntity, Object contraption, Set<?> changed) {
    }

    static boolean isDropMortar(Object contraption) {
        return false;
    }

    static boolean isSelfPropelledProjectile(ItemStack stack) {
        return false;
    }

    static boolean loadSelfPropelledProjectile(ServerLevel level, BlockEntity mount, ItemStack stack, boolean simulate) {
        return false;
    }

    private static boolean isMunition(Block block) {
        return block instanceof PowderChargeBlock || block instanceof ProjectileBlock;
    }
}
