// Stand-in for Minecraft 1.21.1's LevelChunk: a loaded chunk and its block entities.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public LevelChunk(Level level) {
        this.level = level;
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    /**
     * Level.getBlockEntity here reads the level's own map, so the entity is copied into it, while
     * Minecraft's level asks its chunks.
     */
    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
        level.setBlockEntity(blockEntity);
    }
}
