// Stand-in for NeoForge 21.1's DeferredHolder: a registry entry that resolves once registered.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    protected DeferredHolder(ResourceLocation id) {
        this.id = id;
    }

    /**
     * Set directly here, while NeoForge's holder looks its key up in the registry.
     */
    @SuppressWarnings("unchecked")
    void bind(R registered) {
        value = (T) registered;
    }

    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Trying to access unbound value: " + id);
        return value;
    }

    public ResourceLocation getId() {
        return id;
    }
}
