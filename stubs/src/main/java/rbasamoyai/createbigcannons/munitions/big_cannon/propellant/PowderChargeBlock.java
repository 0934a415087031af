// Stand-in for Create Big Cannons' Powder Charge block: each charge gives 2 power and puts 1
// stress on the cannon. It has no facing here, so it lights from any side.
package rbasamoyai.createbigcannons.munitions.big_cannon.propellant;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;

public class PowderChargeBlock extends Block {
    private static final float CHARGE_POWER = 2.0F;
    private static final float STRESS = 1.0F;

    public float getStressOnCannon(StructureBlockInfo info) {
        return STRESS;
    }

    public float getChargePower(StructureBlockInfo info) {
        return CHARGE_POWER;
    }

    public float getChargePower(ItemStack stack) {
        return CHARGE_POWER;
    }

    public boolean canBeIgnited(StructureBlockInfo info, Direction direction) {
        return info.state().getBlock() == this;
    }
}
