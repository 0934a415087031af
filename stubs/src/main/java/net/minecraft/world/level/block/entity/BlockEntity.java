// Stand-in for Minecraft 1.21.1's BlockEntity (with NeoForge's persistent data).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    protected final BlockPos worldPosition;
    protected Level level;
    protected boolean remove;
    private BlockState blockState;
    private final CompoundTag persistentData = new CompoundTag();

    protected BlockEntity(BlockPos pos, BlockState blockState) {
        this.worldPosition = pos;
        this.blockState = blockState;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void setBlockState(BlockState blockState) {
        this.blockState = blockState;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /** The game marks the chunk for saving; this stand-in keeps no save file, so there is nothing to mark. */
    public void setChanged() {
    }

    public boolean isRemoved() {
        return remove;
    }

    public void setRemoved() {
        remove = true;
    }
}
