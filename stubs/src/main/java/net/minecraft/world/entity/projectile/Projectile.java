// Stand-in for Minecraft 1.21.1's Projectile: an owned entity shot along a direction.
package net.minecraft.world.entity.projectile;

import java.util.Random;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private static final Random RANDOM = new Random();
    private Entity owner;

    protected Projectile(Level level) {
        super(level);
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }

    public Entity getOwner() {
        return owner;
    }

    /** Moves at velocity blocks a tick along (x, y, z), spread by the inaccuracy. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        double spread = 0.0075 * inaccuracy;
        setDeltaMovement(new Vec3(x, y, z).normalize()
            .add(RANDOM.nextGaussian() * spread, RANDOM.nextGaussian() * spread, RANDOM.nextGaussian() * spread)
            .scale(velocity));
    }
}
