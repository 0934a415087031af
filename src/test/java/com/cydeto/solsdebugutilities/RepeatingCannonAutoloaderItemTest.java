/*
 * Checks the repeating autoloader. Arming loads the cannon, then stores the round and the owner's
 * UUID in the mount's persistent data under REPEATER. Each shot is followed by a reload of that
 * round 21 ticks later, and a failed reload is reported to the owner and retried. A cannon that is
 * gone for 100 ticks disarms the mount. Arming survives a mount that is reloaded with its chunk,
 * and another server's ticks leave it untouched.
 */
package com.cydeto.solsdebugutilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;
import org.junit.jupiter.api.Test;
import rbasamoyai.createbigcannons.CreateBigCannons;
import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity;
import rbasamoyai.createbigcannons.cannons.big_cannons.BigCannonBlockEntity;

class RepeatingCannonAutoloaderItemTest {
    private static final String REPEATER = "sols_debug_utilities_repeating_loader";
    private final TestGame game = new TestGame();
    private final RepeatingCannonAutoloaderItem loader = SolsDebugUtilities.REPEATING_CANNON_AUTOLOADER.get();

    private CannonMountBlockEntity armedMount() {
        // Bore 5 with a limit of 3: three charges, the Solid Shot at position 3 and an empty
        // muzzle position, which is what loaded reads.
        var mount = game.mount(5, 3);
        game.hold(loader, CreateBigCannons.SOLID_SHOT.get());
        game.useOn(loader, mount.getBlockPos(), InteractionHand.MAIN_HAND);
        return mount;
    }

    private static boolean loaded(CannonMountBlockEntity mount) {
        return TestGame.bore(mount).get(3) == CreateBigCannons.SOLID_SHOT.get().getBlock();
    }

    @Test
    void armingStoresRoundAndOwnerAndASecondClickSaysAlreadyArmed() {
        var mount = armedMount();
        // Message 0 shows that the cannon was loaded before arming was reported.
        assertEquals("Loaded Solid Shot with 3 Powder Charges.",
            game.player.getShownMessages().get(0).getString());
        assertEquals("Repeating reload armed: the same cannon will reload 1 second after each shot.", game.lastMessage());
        CompoundTag armed = mount.getPersistentData().getCompound(REPEATER);
        assertEquals(game.player.getUUID(), armed.getUUID("owner"));
        // The round is saved as an item stack tag and parsed with the level's registries.
        assertTrue(ItemStack.parseOptional(game.level.registryAccess(), armed.getCompound("projectile"))
            .is(CreateBigCannons.SOLID_SHOT.get()));
        game.useOn(loader, mount.getBlockPos(), InteractionHand.MAIN_HAND);
        assertEquals("Repeating reload is already armed for this round.", game.lastMessage());
    }

    @Test
    void aShotIsReloadedTwentyTicksAfterTheTickThatSawIt() {
        var mount = armedMount();
        assertTrue(mount.getContraption().fire());
        // Twenty ticks, the promised second, are not yet enough; the reload comes on the
        // twenty-first tick after firing.
        game.tick(20);
        assertFalse(loaded(mount));
        game.tick(1);
        assertTrue(loaded(mount));
    }

    @Test
    void aFailedReloadTellsTheOwnerAndIsRetried() {
        var mount = armedMount();
        var contraption = mount.getContraption().getContraption();
        BigCannonBlockEntity second = contraption.bore().get(1);
        mount.getContraption().fire();
        // Without the block entity at position 1 the bore looks too short, so the reload fails
        // with that message.
        contraption.presentBlockEntities.remove(second.getBlockPos());
        game.tick(21);
        assertEquals("Cannon unsafe: the cannon is too short for a Powder Charge and shell.", game.lastMessage());
        contraption.presentBlockEntities.put(second.getBlockPos(), second);
        // The retry waits another 20 ticks: the cannon is not loaded after 19 and is loaded on the
        // 20th.
        game.tick(19);
        assertFalse(loaded(mount));
        game.tick(1);
        assertTrue(loaded(mount));
    }

    @Test
    void aCannonSwitchedOffAndGoneForFiveSecondsDisarms() {
        var mount = armedMount();
        mount.disassemble();
        // Five seconds is 100 ticks: the mount is still armed after 99 and is disarmed, with a
        // message, on the 100th.
        game.tick(99);
        assertTrue(mount.getPersistentData().contains(REPEATER));
        game.tick(1);
        assertFalse(mount.getPersistentData().contains(REPEATER));
        assertEquals("Repeating reload disarmed: the cannon was switched off for five seconds.", game.lastMessage());
    }

    @Test
    void aMountOfAClosedWorldIsLeftAloneWhenTheNextWorldRuns() {
        var mount = armedMount();
        mount.disassemble();
        // A separate server ticks here, and the old world's mount keeps its arming.
        new TestGame().tick(100);
        assertTrue(mount.getPersistentData().contains(REPEATER));
    }

    @Test
    void aMountArmedBeforeASaveReloadsAfterItsChunkLoads() {
        var saved = armedMount();
        var cannon = saved.getContraption();
        saved.setRemoved();
        var loadedMount = new CannonMountBlockEntity(saved.getBlockPos());
        // The armed data is copied onto a new entity at the same spot, as a saved mount would
        // carry it.
        loadedMount.getPersistentData().put(REPEATER, saved.getPersistentData().getCompound(REPEATER).copy());
        loadedMount.assemble(cannon);
        var chunk = new LevelChunk(game.level);
        chunk.setBlockEntity(loadedMount);
        // The chunk load is announced before firing, so the new mount is in place when the shot
        // happens.
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk));
        cannon.fire();
        game.tick(21);
        assertTrue(loaded(loadedMount));
    }
}
