// Stand-in for Minecraft 1.21.1's PlayerList: the players online.
package net.minecraft.server.players;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final Map<UUID, ServerPlayer> players = new LinkedHashMap<>();

    /**
     * The game's version also takes the connection and sends the joining packets; this stub only
     * records the player.
     */
    public void placeNewPlayer(ServerPlayer player) {
        players.put(player.getUUID(), player);
    }

    public ServerPlayer getPlayer(UUID id) {
        return players.get(id);
    }
}
