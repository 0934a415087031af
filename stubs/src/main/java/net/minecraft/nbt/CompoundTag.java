// Stand-in for Minecraft 1.21.1's CompoundTag: named NBT values, compared by value. getCompound
// returns the stored nested tag itself, so writes into it stay in this tag.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public void remove(String key) {
        values.remove(key);
    }

    public Tag put(String key, Tag value) {
        return (Tag) values.put(key, value);
    }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public int getInt(String key) {
        return values.get(key) instanceof Number number ? number.intValue() : 0;
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public long getLong(String key) {
        return values.get(key) instanceof Number number ? number.longValue() : 0L;
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    /**
     * Only a stored true counts here, so putInt(key, 1) reads false; Minecraft's getBoolean is
     * true for any non-zero number.
     */
    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(values.get(key));
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return values.get(key) instanceof String text ? text : "";
    }

    public void putUUID(String key, UUID value) {
        values.put(key, value);
    }

    public boolean hasUUID(String key) {
        return values.get(key) instanceof UUID;
    }

    public UUID getUUID(String key) {
        return (UUID) values.get(key);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, value instanceof Tag tag ? tag.copy() : value));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tag.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
