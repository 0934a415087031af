// Stand-in for Minecraft 1.21.1's Inventory: slots 0..8 are the hotbar, 40 the off hand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int SLOT_OFFHAND = 40;
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(41, ItemStack.EMPTY));
    public int selected;

    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    public ItemStack getSelected() {
        // Any slot index is returned here; Minecraft gives EMPTY unless selected is 0..8.
        return items.get(selected);
    }
}
