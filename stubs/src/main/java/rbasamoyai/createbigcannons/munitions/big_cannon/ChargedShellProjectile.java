// Stand-in for a Create Big Cannons shell with integrated propellant: 2 power of its own at 1
// stress, plus 0.5 added power.
package rbasamoyai.createbigcannons.munitions.big_cannon;

import net.minecraft.world.level.Level;
import rbasamoyai.createbigcannons.munitions.big_cannon.propellant.IntegratedPropellantProjectile;

public class ChargedShellProjectile extends BigCannonProjectile implements IntegratedPropellantProjectile {
    public ChargedShellProjectile(Level level) {
        super(level, 0.0F, 0.5F);
    }

    @Override
    public float getChargePower() {
        return 2.0F;
    }

    @Override
    public float getStressOnCannon() {
        return 1.0F;
    }
}
