// Stand-in for Minecraft 1.21.1's RegistryAccess: the level's registries, here the built-in ones.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
}
