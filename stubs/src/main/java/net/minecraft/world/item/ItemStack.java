// Stand-in for Minecraft 1.21.1's ItemStack: an item, a count and data components (custom data
// only), saved to and parsed from NBT. Item tags are data: data/<ns>/tags/item/<path>.json.
package net.minecraft.world.item;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private static final Map<TagKey<Item>, Set<String>> TAGS = new ConcurrentHashMap<>();

    private final Item item;
    private final int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return !isEmpty() && TAGS.computeIfAbsent(tag, ItemStack::readTag)
            .contains(BuiltInRegistries.ITEM.getKey(item).toString());
    }

    private static Set<String> readTag(TagKey<Item> tag) {
        String path = "/data/" + tag.location().getNamespace() + "/tags/item/" + tag.location().getPath() + ".json";
        Set<String> members = new HashSet<>();
        try (InputStream in = ItemStack.class.getResourceAsStream(path)) {
            if (in == null) return members;
            JsonArray values = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("values");
            // Entries are kept as plain strings: a "#" tag reference is not expanded as in
            // Minecraft, and an object entry such as {"id": ..., "required": false} makes
            // getAsString throw.
            values.forEach(value -> members.add(value.getAsString()));
        } catch (IOException unreadable) {
            return members;
        }
        return members;
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, newCount);
        copy.components.putAll(components);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        return components.containsKey(type) ? (T) components.get(type) : fallback;
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        CustomData data = getOrDefault(DataComponents.CUSTOM_DATA, null);
        if (data != null) {
            CompoundTag saved = new CompoundTag();
            saved.put(DataComponents.CUSTOM_DATA.toString(), data.copyTag());
            tag.put("components", saved);
        }
        return tag;
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        if (tag.isEmpty()) return EMPTY;
        // Counts aren't range checked: a count of 500 parses here, while Minecraft accepts 1..99
        // and gives EMPTY otherwise.
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id"))),
            tag.getInt("count"));
        CompoundTag saved = tag.getCompound("components");
        if (saved.contains(DataComponents.CUSTOM_DATA.toString())) {
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(saved.getCompound(DataComponents.CUSTOM_DATA.toString())));
        }
        return stack.isEmpty() ? EMPTY : stack;
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return first.getItem() == second.getItem() && first.components.equals(second.components);
    }

    public Component getHoverName() {
        // Only the name key is used here; Minecraft shows a custom_name component first.
        return Component.translatable(getItem().getDescriptionId());
    }
}
