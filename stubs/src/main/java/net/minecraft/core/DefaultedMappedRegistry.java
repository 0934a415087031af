// Stand-in for Minecraft 1.21.1's DefaultedMappedRegistry: absent ids read as the default value.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * getKey isn't overridden, so an unregistered value gives null here; Minecraft gives the default
 * id.
 */
public class DefaultedMappedRegistry<T> extends MappedRegistry<T> implements DefaultedRegistry<T> {
    private final ResourceLocation defaultKey;

    public DefaultedMappedRegistry(ResourceLocation defaultKey, ResourceKey<? extends Registry<T>> key) {
        super(key);
        this.defaultKey = defaultKey;
    }

    @Override
    public T get(ResourceLocation name) {
        T value = super.get(name);
        return value == null ? super.get(defaultKey) : value;
    }
}
