// Stand-in for the AMBUSH addon's CbcAddonCompatibility: what kind of mount, cannon and round a
// thing is. This stand-in has only Create Big Cannons' mounted big cannons and single-block
// shells, so the kinds it lacks (loading ports, ammunition feeds, ordered payloads, modular
// launchers) always answer "none": null, false or 0.
package com.cydeto.ambush;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity;

public class CbcAddonCompatibility {
    public static boolean isMount(Object blockEntity) {
        return blockEntity instanceof CannonMountBlockEntity;
    }

    public static boolean isType(Object contraption, String className) {
        try {
            return Class.forName(className).isInstance(contraption);
        } catch (ClassNotFoundException unknown) {
            return false;
        }
    }

    /** Any positive charge is accepted: the shells here set no upper bound. */
    public static boolean acceptsCharge(ServerLevel level, ItemStack projectile, StructureBlockInfo info, float charge) {
        return charge > 0.0F;
    }

    public static boolean isAmmunition(ItemStack stack) {
        return false;
    }

    public static boolean isAmmoFed(Object contraption) {
        return false;
    }

    public static ItemStack portAmmunition(Object contraption, Level level) {
        return null;
    }

    public static ItemStack nextAmmunition(Object contraption) {
        return ItemStack.EMPTY;
    }

    public static boolean isSequence(ItemStack stack) {
        return false;
    }

    public static boolean loadSequence(ServerLevel level, BlockEntity mount, ItemStack stack) {
        return false;
    }

    public static boolean loadPort(ServerLevel level, BlockEntity mount, ItemStack stack) {
        return false;
    }

    public static int insertAmmunition(Object contraption, ItemStack stack, boolean simulate) {
        return 0;
    }

    public static boolean modularLauncher(Object contraption) {
        return false;
    }
}
