// Stand-in for Create Big Cannons' mounted cannon entity: holds the contraption, and fires it.
package rbasamoyai.createbigcannons.cannon_control.contraption;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import rbasamoyai.createbigcannons.cannons.big_cannons.BigCannonBlockEntity;

public class PitchOrientedContraptionEntity extends Entity {
    private static final String SHOT_SERIAL = "ambush_native_shot_serial";
    private final MountedBigCannonContraption contraption;

    public PitchOrientedContraptionEntity(Level level, MountedBigCannonContraption contraption) {
        super(level);
        this.contraption = contraption;
    }

    public MountedBigCannonContraption getContraption() {
        return contraption;
    }

    /**
     * The game's part: fires a loaded cannon. The load leaves the bore, and the shot serial in the
     * persistent data rises, as the addon records it in the game. Returns false when nothing was loaded.
     */
    public boolean fire() {
        List<BigCannonBlockEntity> loaded = contraption.bore().stream().filter(entity -> entity.block() != null).toList();
        loaded.forEach(entity -> entity.loadBlock(null));
        CompoundTag data = getPersistentData();
        if (!loaded.isEmpty()) data.putLong(SHOT_SERIAL, data.getLong(SHOT_SERIAL) + 1);
        return !loaded.isEmpty();
    }
}
