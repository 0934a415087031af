// Stand-in for Create Big Cannons' cannon block entity: one bore position and what it holds.
package rbasamoyai.createbigcannons.cannons.big_cannons;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;

public class BigCannonBlockEntity extends BlockEntity {
    private StructureBlockInfo loaded;

    public BigCannonBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /** Whether the given cannon block is the one this entity belongs to. */
    public boolean blockCanHandle(StructureBlockInfo info) {
        return info.state().getBlock() == getBlockState().getBlock();
    }

    /** The munition held here, or null when this position is empty. */
    public StructureBlockInfo block() {
        return loaded;
    }

    public void loadBlock(StructureBlockInfo info) {
        loaded = info;
    }
}
