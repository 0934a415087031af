// Stand-in for Create Big Cannons' cannon mount block entity: the cannon assembled on it, if any.
package rbasamoyai.createbigcannons.cannon_control.cannon_mount;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import rbasamoyai.createbigcannons.CreateBigCannons;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;

public class CannonMountBlockEntity extends BlockEntity {
    private PitchOrientedContraptionEntity cannon;

    public CannonMountBlockEntity(BlockPos pos) {
        super(pos, CreateBigCannons.CANNON_MOUNT.defaultBlockState());
    }

    public PitchOrientedContraptionEntity getContraption() {
        return cannon;
    }

    /** The game's part: a redstone signal assembles the cannon on the mount. */
    public void assemble(PitchOrientedContraptionEntity cannon) {
        this.cannon = cannon;
        setBlockState(getBlockState().setValue(CannonMountBlock.ASSEMBLY_POWERED, true));
    }

    /** The game's part: the signal goes off and the cannon is taken down. */
    public void disassemble() {
        cannon = null;
        setBlockState(getBlockState().setValue(CannonMountBlock.ASSEMBLY_POWERED, false));
    }
}
