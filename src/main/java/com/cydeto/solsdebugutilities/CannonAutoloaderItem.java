/*
 * Lets a player reload a supported cannon mount by using this item on it with the item in the main
 * hand. On the server it takes a one-item copy of a projectile from the hotbar slot beside the
 * selected one. It hands that copy to AmbushCannonBridge.reload and shows the returned message on
 * the action bar. Clicks on anything that is not a supported mount pass through untouched.
 */
package com.cydeto.solsdebugutilities;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

public final class CannonAutoloaderItem extends Item {
    /**
     * Stacks in this item tag count as projectiles, as do stacks that
     * AmbushCannonBridge.isAmmunition accepts.
     */
    private static final TagKey<Item> BIG_CANNON_PROJECTILES = TagKey.create(Registries.ITEM,
        ResourceLocation.fromNamespaceAndPath("createbigcannons", "big_cannon_projectiles"));

    public CannonAutoloaderItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        var mount = context.getLevel().getBlockEntity(context.getClickedPos());
        // The mount check runs before the client-side return, so both sides answer PASS for
        // ordinary blocks and let normal block handling continue.
        if (!AmbushCannonBridge.isSupportedMount(mount)) return InteractionResult.PASS;
        // The client only reports SUCCESS so the hand swings; all reloading happens on the server.
        if (context.getLevel().isClientSide()) return InteractionResult.SUCCESS;
        if (!(context.getPlayer() instanceof ServerPlayer player)
            || !(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        // The projectile is located relative to the selected hotbar slot, which only belongs to
        // the main hand, so off-hand use is refused with a message.
        if (context.getHand() != InteractionHand.MAIN_HAND) {
            player.displayClientMessage(Component.literal("Hold the Cannon Autoloader in your main hand.")
                .withStyle(ChatFormatting.RED), true);
            return InteractionResult.SUCCESS;
        }

        ItemStack loader = player.getMainHandItem();
        if (!loader.is(SolsDebugUtilities.CANNON_AUTOLOADER.get())) return InteractionResult.PASS;
        ItemStack projectile = findAdjacentProjectile(player);
        if (projectile.isEmpty()) {
            player.displayClientMessage(Component.literal(
                "Place a cannon shell or round immediately beside the Cannon Autoloader in the hotbar.")
                .withStyle(ChatFormatting.RED), true);
            return InteractionResult.SUCCESS;
        }

        // reload receives a single-item copy, not the hotbar stack itself.
        var result = AmbushCannonBridge.reload(level, mount, projectile);
        player.displayClientMessage(result.message(), true);
        return InteractionResult.SUCCESS;
    }

    // Looks in the hotbar slot right of the selected one first, then the slot to its left.
    static ItemStack findAdjacentProjectile(ServerPlayer player) {
        var inventory = player.getInventory();
        int selected = inventory.selected;
        // Hotbar slots are 0..8. With slot 8 selected, only slot 7 is checked; with slot 0
        // selected, only slot 1. Each match returns a count-1 copy, so the caller never holds the
        // inventory stack.
        int next = selected + 1;
        if (next <= 8) {
            var candidate = inventory.getItem(next);
            if (isProjectile(candidate)) return candidate.copyWithCount(1);
        }
        int previous = selected - 1;
        if (previous >= 0) {
            var candidate = inventory.getItem(previous);
            if (isProjectile(candidate)) return candidate.copyWithCount(1);
        }
        return ItemStack.EMPTY;
    }

    /**
     * Empty stacks are rejected first, so an empty neighbouring slot is never treated as
     * ammunition.
     */
    private static boolean isProjectile(ItemStack stack) {
        return !stack.isEmpty() && (stack.is(BIG_CANNON_PROJECTILES)
            || AmbushCannonBridge.isAmmunition(stack));
    }
}
