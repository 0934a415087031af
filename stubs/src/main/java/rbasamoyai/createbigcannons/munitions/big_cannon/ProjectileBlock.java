// Stand-in for Create Big Cannons' single-block shell block: makes the shell's projectile.
package rbasamoyai.createbigcannons.munitions.big_cannon;

import java.util.function.Function;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class ProjectileBlock extends Block {
    private final Function<Level, ? extends BigCannonProjectile> projectileFactory;

    public ProjectileBlock(Function<Level, ? extends BigCannonProjectile> projectileFactory) {
        this.projectileFactory = projectileFactory;
    }

    public int getExpectedSize() {
        return 1;
    }

    public BigCannonProjectile getProjectile(Level level, ItemStack stack) {
        return projectileFactory.apply(level);
    }
}
