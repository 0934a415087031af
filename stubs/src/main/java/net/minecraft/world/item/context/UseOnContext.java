// Stand-in for Minecraft 1.21.1's UseOnContext: who clicked which block, with which hand.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class UseOnContext {
    private final Level level;
    private final Player player;
    private final InteractionHand hand;
    private final BlockPos clickedPos;

    /**
     * Takes the position directly, unlike Minecraft, whose constructors take a BlockHitResult that
     * getClickedPos reads from.
     */
    public UseOnContext(Level level, Player player, InteractionHand hand, BlockPos clickedPos) {
        this.level = level;
        this.player = player;
        this.hand = hand;
        this.clickedPos = clickedPos;
    }

    public Level getLevel() {
        return level;
    }

    public Player getPlayer() {
        return player;
    }

    public InteractionHand getHand() {
        return hand;
    }

    public BlockPos getClickedPos() {
        return clickedPos;
    }
}
