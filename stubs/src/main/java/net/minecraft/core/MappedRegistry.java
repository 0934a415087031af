// Stand-in for Minecraft 1.21.1's MappedRegistry: a writable registry in registration order.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceKey<T>, T> byKey = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /**
     * Nothing freezes this registry, so registering works at any time, while Minecraft throws once
     * its registries are frozen.
     */
    void register(ResourceLocation name, T value) {
        if (containsKey(name)) throw new IllegalStateException("Duplicate registration " + name);
        byKey.put(ResourceKey.create(key, name), value);
        byValue.put(value, name);
    }

    @Override
    public boolean containsKey(ResourceLocation name) {
        return byKey.containsKey(ResourceKey.create(key, name));
    }

    @Override
    public T get(ResourceLocation name) {
        return byKey.get(ResourceKey.create(key, name));
    }

    @Override
    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        return byKey.entrySet();
    }
}
