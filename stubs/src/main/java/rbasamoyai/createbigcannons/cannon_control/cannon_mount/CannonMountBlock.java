// Stand-in for Create Big Cannons' cannon mount block: powered while its cannon is assembled.
package rbasamoyai.createbigcannons.cannon_control.cannon_mount;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class CannonMountBlock extends Block {
    public static final BooleanProperty ASSEMBLY_POWERED = BooleanProperty.create("assembly_powered");

    public CannonMountBlock() {
        super(ASSEMBLY_POWERED);
        registerDefaultState(defaultBlockState().setValue(ASSEMBLY_POWERED, false));
    }
}
