// Stand-in for Minecraft 1.21.1's Block: its state properties and default state.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    private final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(Property<?>... properties) {
        this.stateDefinition = new StateDefinition<>(properties);
        // Holds no property values, unlike Minecraft's initial default state, which has one for
        // every property.
        this.defaultBlockState = new BlockState(this, Map.of());
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    protected final void registerDefaultState(BlockState state) {
        defaultBlockState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }
}
