// Stand-in for Minecraft 1.21.1's Registry: ids to values, written by the game's registration.
package net.minecraft.core;

import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    boolean containsKey(ResourceLocation name);

    T get(ResourceLocation name);

    ResourceLocation getKey(T value);

    Set<Map.Entry<ResourceKey<T>, T>> entrySet();

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation name, T value) {
        ((MappedRegistry<V>) registry).register(name, value);
        return value;
    }
}
