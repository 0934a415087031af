// Stand-in for Minecraft 1.21.1's Level: block entities, entities, game time and its server.
// Only the server side runs here, so no level is a client one.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;

public abstract class Level {
    private static final RegistryAccess BUILT_IN = new RegistryAccess() { };
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;

    public boolean isClientSide() {
        return false;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
    }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    public RegistryAccess registryAccess() {
        return BUILT_IN;
    }

    public long getGameTime() {
        return gameTime;
    }

    public MinecraftServer getServer() {
        return null;
    }
}
