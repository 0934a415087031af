// Stand-in for Minecraft 1.21.1's ChunkAccess: any loaded or loading chunk.
package net.minecraft.world.level.chunk;

public abstract class ChunkAccess {
}
