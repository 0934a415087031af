// Stand-in for Minecraft 1.21.1's Entity (with NeoForge's persistent data): identity, position,
// motion and look direction.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private final CompoundTag persistentData = new CompoundTag();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float xRot;
    private float yRot;
    private boolean shiftKeyDown;

    public Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(Vec3 position) {
        this.position = position;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /**
     * A fixed 0 here; Minecraft takes it from the entity type's dimensions.
     */
    public float getEyeHeight() {
        return 0.0F;
    }

    public Vec3 getEyePosition() {
        return position.add(0.0, getEyeHeight(), 0.0);
    }

    /** The unit vector the entity looks along, from its pitch (xRot) and yaw (yRot) in degrees. */
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot);
        double yaw = -Math.toRadians(yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
}
