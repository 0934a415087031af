// Stand-in for NeoForge 21.1's DeferredRegister: collects entries, and registers them when the
// game fires RegisterEvent for its registry on the mod bus it was attached to.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public static Items createItems(String namespace) {
        return new Items(namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        return add(new DeferredHolder<>(ResourceLocation.fromNamespaceAndPath(namespace, name)), supplier);
    }

    protected <H extends DeferredHolder<T, ? extends T>> H add(H holder, Supplier<? extends T> supplier) {
        // No check here, while NeoForge throws on a duplicate name or on adding after
        // RegisterEvent has fired.
        entries.put(holder, supplier);
        return holder;
    }

    public void register(IEventBus bus) {
        // Can be called on several buses here, while NeoForge allows one bus and also listens for
        // NewRegistryEvent.
        bus.addListener(RegisterEvent.class, this::addEntries);
    }

    private void addEntries(RegisterEvent event) {
        if (event.getRegistryKey() != registryKey) return;
        entries.forEach((holder, supplier) -> {
            T value = supplier.get();
            event.register(registryKey, holder.getId(), () -> value);
            holder.bind(value);
        });
    }

    public static class Items extends DeferredRegister<Item> {
        protected Items(String namespace) {
            super(Registries.ITEM, namespace);
        }

        public <I extends Item> DeferredItem<I> registerItem(String name, Function<Item.Properties, ? extends I> factory,
                                                             Item.Properties properties) {
            return add(new DeferredItem<>(ResourceLocation.fromNamespaceAndPath(super.namespace, name)),
                () -> factory.apply(properties));
        }
    }
}
