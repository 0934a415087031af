// Stand-in for Minecraft 1.21.1's ServerLevel: a level that its server ticks.
package net.minecraft.server.level;

import java.util.function.BooleanSupplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        this.server = server;
        server.getAllLevels().add(this);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public Iterable<Entity> getAllEntities() {
        return entities;
    }

    /**
     * Only the game time advances here; Minecraft's level tick also ticks entities.
     */
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
    }
}
