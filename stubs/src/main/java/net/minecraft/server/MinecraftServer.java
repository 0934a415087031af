// Stand-in for Minecraft 1.21.1's MinecraftServer: its levels and players, and the server tick
// (the levels tick, then NeoForge's ServerTickEvent.Post).
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final List<ServerLevel> levels = new ArrayList<>();
    private final PlayerList playerList = new PlayerList();

    public List<ServerLevel> getAllLevels() {
        return levels;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public void tickServer(BooleanSupplier hasTimeLeft) {
        levels.forEach(level -> level.tick(hasTimeLeft));
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
