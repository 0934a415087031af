/*
 * Fires a cannon shell directly from the player's eye when the item is used in the main hand on
 * the server. Sneak-use only cycles a powder count from 1 to 8, stored in the launcher's custom
 * data. A normal use takes a block item from the hotbar slot right of the selected one and calls
 * its block's getProjectile reflectively. It adds powder power and the projectile's own power,
 * checks the minimum, then shoots the entity with that charge as its speed. Missing reflective
 * members and rejected values all reach one catch and become a red action-bar message.
 */
package com.cydeto.solsdebugutilities;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class CannonShellLauncherItem extends Item {
    /**
     * Key inside the launcher's CUSTOM_DATA tag that holds the chosen powder count.
     */
    private static final String POWDER_COUNT = "powder_count";

    public CannonShellLauncherItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack launcher = player.getItemInHand(hand);
        if (hand != InteractionHand.MAIN_HAND) return InteractionResultHolder.pass(launcher);
        if (level.isClientSide()) return InteractionResultHolder.success(launcher);
        if (!(player instanceof ServerPlayer)) return InteractionResultHolder.pass(launcher);

        // copyTag returns a copy, so a changed count is only kept once it is written back with
        // launcher.set.
        var data = launcher.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // A missing key reads as 0 and is clamped up to 1, so a fresh launcher fires with one
        // charge.
        int powderCount = Math.max(1, Math.min(8, data.getInt(POWDER_COUNT)));
        if (player.isShiftKeyDown()) {
            // Sneak-use cycles the powder count through 1..8.
            powderCount = powderCount % 8 + 1;
            data.putInt(POWDER_COUNT, powderCount);
            launcher.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
            player.displayClientMessage(Component.translatable(
                "message.sols_debug_utilities.launcher_power", powderCount), true);
            return InteractionResultHolder.consume(launcher);
        }

        // Unlike the autoloaders, only the slot to the right is used; with slot 8 selected there
        // is none, so the shell message is shown.
        int next = player.getInventory().selected + 1;
        ItemStack shellStack = next <= 8
            ? player.getInventory().getItem(next).copyWithCount(1) : ItemStack.EMPTY;
        // The projectile is built by the shell's block, so only block items can work.
        if (shellStack.isEmpty() || !(shellStack.getItem() instanceof BlockItem shellItem)) {
            player.displayClientMessage(Component.translatable(
                "message.sols_debug_utilities.launcher_shell").withStyle(ChatFormatting.RED), true);
            return InteractionResultHolder.fail(launcher);
        }

        try {
            var shellBlock = shellItem.getBlock();
            // getMethod searches the block's runtime class for a public method; if it is missing,
            // NoSuchMethodException is a ReflectiveOperationException and ends in the catch below.
            Object nativeShell = shellBlock.getClass()
                .getMethod("getProjectile", Level.class, ItemStack.class)
                .invoke(shellBlock, level, shellStack);
            if (!(nativeShell instanceof Projectile projectile)) {
                throw new IllegalArgumentException("The selected item did not create a cannon projectile.");
            }

            Item powderItem = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(
                "createbigcannons", "powder_charge"));
            if (!(powderItem instanceof BlockItem powderBlockItem)) {
                throw new IllegalArgumentException("CBC powder charges are unavailable.");
            }
            // Power of one powder charge, read from a fresh single powder_charge stack through the
            // same reflective pattern.
            float perCharge = finite(powderBlockItem.getBlock().getClass()
                .getMethod("getChargePower", ItemStack.class)
                .invoke(powderBlockItem.getBlock(), new ItemStack(powderItem)));

            // For example, 3 charges at a per-charge power of 2.0 give 6.0 before the projectile's
            // own additions.
            float charge = powderCount * perCharge;
            // Class.forName throws ClassNotFoundException when that class is absent, which the
            // catch turns into a message.
            var integratedClass = Class.forName(
                "rbasamoyai.createbigcannons.munitions.big_cannon.propellant.IntegratedPropellantProjectile");
            // Projectiles of that type carry their own propellant, whose power is added on top of
            // the powder.
            if (integratedClass.isInstance(projectile)) {
                charge += finite(integratedClass.getMethod("getChargePower").invoke(projectile));
            }
            charge += finite(projectile.getClass().getMethod("addedChargePower").invoke(projectile));
            float minimum = finite(projectile.getClass().getMethod("minimumChargePower").invoke(projectile));
            // Also rejects a total that is zero, negative or non-finite, because that value
            // becomes the launch speed.
            if (!Float.isFinite(charge) || charge <= 0.0F || charge < minimum) {
                throw new IllegalArgumentException("The selected shell needs more powder.");
            }

            // The charge is set on the entity before it is shot, so the projectile holds the same
            // value used as velocity.
            projectile.getClass().getMethod("setChargePower", float.class).invoke(projectile, charge);
            projectile.setOwner(player);
            Vec3 direction = player.getLookAngle();
            projectile.setPos(player.getEyePosition());
            // The charge is used as the velocity scale, with zero inaccuracy.
            projectile.shoot(direction.x, direction.y, direction.z, charge, 0.0F);
            // The launcher stack is returned unchanged on both success and failure; nothing is
            // consumed from the inventory.
            if (!level.addFreshEntity(projectile)) {
                throw new IllegalArgumentException("The world rejected the projectile spawn.");
            }
            return InteractionResultHolder.consume(launcher);
        } catch (ReflectiveOperationException | IllegalArgumentException exception) {
            // Exceptions thrown inside a reflectively invoked method arrive wrapped, with the real
            // one as the cause; one level is unwrapped so that exception's message is shown.
            var cause = exception.getCause() == null ? exception : exception.getCause();
            String message = cause.getMessage();
            player.displayClientMessage(Component.translatable(
                "message.sols_debug_utilities.launcher_failed",
                message == null ? cause.getClass().getSimpleName() : message).withStyle(ChatFormatting.RED), true);
            return InteractionResultHolder.fail(launcher);
        }
    }

    /**
     * Reflective invoke returns boxed values; null, non-numbers, NaN and infinities all become an
     * IllegalArgumentException for the caller's catch.
     */
    private static float finite(Object value) {
        if (!(value instanceof Number number) || !Float.isFinite(number.floatValue())) {
            throw new IllegalArgumentException("CBC returned invalid projectile or powder properties.");
        }
        return number.floatValue();
    }
}
