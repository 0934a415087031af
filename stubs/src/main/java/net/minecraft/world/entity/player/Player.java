// Stand-in for Minecraft 1.21.1's Player: hands, inventory, and the messages shown to the player.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private final Inventory inventory = new Inventory();
    private final List<Component> shownMessages = new ArrayList<>();

    protected Player(Level level) {
        super(level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.getItem(Inventory.SLOT_OFFHAND);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    @Override
    public float getEyeHeight() {
        return 1.62F;
    }

    /** Shown in chat, or in the action bar when actionBar is true; kept for the game's part to read. */
    public void displayClientMessage(Component message, boolean actionBar) {
        shownMessages.add(message);
    }

    public List<Component> getShownMessages() {
        return shownMessages;
    }
}
