// Stand-in for Create Big Cannons' MountedBigCannonContraption: a straight cannon of boreLength
// blocks from startPos along its orientation, and the safe propellant-stress limit it was built
// with. PropellantContext judges a propellant column.
package rbasamoyai.createbigcannons.cannon_control.contraption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import rbasamoyai.createbigcannons.CreateBigCannons;
import rbasamoyai.createbigcannons.cannons.big_cannons.BigCannonBlockEntity;
import rbasamoyai.createbigcannons.munitions.big_cannon.ProjectileBlock;
import rbasamoyai.createbigcannons.munitions.big_cannon.propellant.PowderChargeBlock;

public class MountedBigCannonContraption {
    public final Map<BlockPos, BlockEntity> presentBlockEntities = new HashMap<>();
    private final Map<BlockPos, StructureBlockInfo> blocks = new HashMap<>();
    private final BlockPos startPos;
    private final Direction orientation;
    private final int maxSafeCharges;

    public MountedBigCannonContraption(BlockPos startPos, Direction orientation, int boreLength, int maxSafeCharges) {
        this.startPos = startPos;
        this.orientation = orientation;
        this.maxSafeCharges = maxSafeCharges;
        for (int i = 0; i < boreLength; i++) {
            BlockPos pos = startPos.relative(orientation, i);
            var state = CreateBigCannons.CANNON_BARREL.defaultBlockState();
            blocks.put(pos, new StructureBlockInfo(pos, state, null));
            presentBlockEntities.put(pos, new BigCannonBlockEntity(pos, state));
        }
    }

    public Direction initialOrientation() {
        return orientation;
    }

    public BlockPos getStartPos() {
        return startPos;
    }

    public int getMaxSafeCharges() {
        return maxSafeCharges;
    }

    public Map<BlockPos, StructureBlockInfo> getBlocks() {
        return blocks;
    }

    /** The cannon block entities of the bore, from startPos to the muzzle. */
    public List<BigCannonBlockEntity> bore() {
        List<BigCannonBlockEntity> bore = new ArrayList<>();
        for (BlockPos pos = startPos; presentBlockEntities.get(pos) instanceof BigCannonBlockEntity entity;
             pos = pos.relative(orientation, 1)) {
            bore.add(entity);
        }
        return bore;
    }

    public static class PropellantContext {
        /**
         * A column is safe when it is not empty, every block is a Powder Charge that lights in
         * this orientation, and only the last may instead be a shell.
         */
        static boolean safeLoad(List<StructureBlockInfo> propellant, Direction orientation) {
            for (int i = 0; i < propellant.size(); i++) {
                StructureBlockInfo info = propellant.get(i);
                Block block = info.state().getBlock();
                boolean lit = block instanceof PowderChargeBlock powder && powder.canBeIgnited(info, orientation);
                if (!lit && !(i == propellant.size() - 1 && block instanceof ProjectileBlock)) return false;
            }
            return !propellant.isEmpty();
        }
    }
}
