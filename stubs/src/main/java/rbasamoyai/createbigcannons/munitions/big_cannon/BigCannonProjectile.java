// Stand-in for Create Big Cannons' big-cannon projectile: its power needs and the charge it was
// fired with.
package rbasamoyai.createbigcannons.munitions.big_cannon;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class BigCannonProjectile extends Projectile {
    private final float minimumChargePower;
    private final float addedChargePower;
    private float chargePower;

    public BigCannonProjectile(Level level, float minimumChargePower, float addedChargePower) {
        super(level);
        this.minimumChargePower = minimumChargePower;
        this.addedChargePower = addedChargePower;
    }

    public float minimumChargePower() {
        return minimumChargePower;
    }

    public float addedChargePower() {
        return addedChargePower;
    }

    public void setChargePower(float chargePower) {
        this.chargePower = chargePower;
    }

    /** The charge power it was fired with, for the game's part to read. */
    public float getFiredChargePower() {
        return chargePower;
    }
}
