/*
 * Checks the single-shot autoloader. Each test assembles a cannon with a chosen bore length and
 * charge limit, holds the tool with a round in the slot to its right, and clicks the mount. It
 * then compares the player's last message and the bore contents, read from the breech on. The
 * cases are a full load, the stress cap, each refusal, and the rollback after a failed reload.
 */
package com.cydeto.solsdebugutilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import org.junit.jupiter.api.Test;
import rbasamoyai.createbigcannons.CreateBigCannons;
import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity;
import rbasamoyai.createbigcannons.cannons.big_cannons.BigCannonBlockEntity;

class CannonAutoloaderItemTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own server, level and
     * player.
     */
    private final TestGame game = new TestGame();
    private final CannonAutoloaderItem loader = SolsDebugUtilities.CANNON_AUTOLOADER.get();
    private final Block powder = CreateBigCannons.POWDER_CHARGE.get().getBlock();
    private final Block solidShot = CreateBigCannons.SOLID_SHOT.get().getBlock();
    private final Block chargedShell = CreateBigCannons.CHARGED_SHELL.get().getBlock();

    /**
     * Refusals also return SUCCESS, so this helper serves them too; only a click away from any
     * mount gives PASS.
     */
    private String load(CannonMountBlockEntity mount, Item shell) {
        game.hold(loader, shell);
        assertEquals(InteractionResult.SUCCESS, game.useOn(loader, mount.getBlockPos(), InteractionHand.MAIN_HAND));
        return game.lastMessage();
    }

    @Test
    void loadsTheChargesTheBoreHoldsAndReplacesTheEarlierLoad() {
        // Bore 4 with a limit of 8: here the length caps the charges at 4 - 1 = 3, leaving room
        // for the shell.
        var mount = game.mount(4, 8);
        assertEquals("Loaded Solid Shot with 3 Powder Charges.", load(mount, CreateBigCannons.SOLID_SHOT.get()));
        assertEquals(Arrays.asList(powder, powder, powder, solidShot), TestGame.bore(mount));
        // A second load replaces the first rather than adding to it.
        assertEquals("Loaded Charged Shell with 3 Powder Charges.", load(mount, CreateBigCannons.CHARGED_SHELL.get()));
        assertEquals(Arrays.asList(powder, powder, powder, chargedShell), TestGame.bore(mount));
    }

    @Test
    void loadsNoMoreChargesThanTheStressLimit() {
        // Bore 6 with a limit of 2: two charges and the shot, then three empty positions toward
        // the muzzle.
        var mount = game.mount(6, 2);
        assertEquals("Loaded Solid Shot with 2 Powder Charges.", load(mount, CreateBigCannons.SOLID_SHOT.get()));
        assertEquals(Arrays.asList(powder, powder, solidShot, null, null, null), TestGame.bore(mount));
    }

    @Test
    void refusesEachUnusableClickWithItsOwnMessage() {
        assertEquals("Cannon unsafe: the cannon is too short for a Powder Charge and shell.",
            load(game.mount(1, 8), CreateBigCannons.SOLID_SHOT.get()));
        assertEquals("Cannon unsafe: the selected shell exceeds this cannon's safe propellant-stress limit.",
            load(game.mount(4, 0), CreateBigCannons.CHARGED_SHELL.get()));
        var mount = game.mount(4, 8);
        assertEquals("Place a cannon shell or round immediately beside the Cannon Autoloader in the hotbar.", load(mount, null));
        game.hold(loader, CreateBigCannons.SOLID_SHOT.get());
        // Off-hand use is refused and leaves the bore empty.
        game.useOn(loader, mount.getBlockPos(), InteractionHand.OFF_HAND);
        assertEquals("Hold the Cannon Autoloader in your main hand.", game.lastMessage());
        assertEquals(Arrays.asList(null, null, null, null), TestGame.bore(mount));
        mount.disassemble();
        assertEquals("Cannon unsafe: no assembled cannon is attached to this mount.", load(mount, CreateBigCannons.SOLID_SHOT.get()));
        // No mount stands at this position, so the tool does not act.
        assertEquals(InteractionResult.PASS, game.useOn(loader, new BlockPos(5, 64, 5), InteractionHand.MAIN_HAND));
    }

    @Test
    void failureAfterTheChamberChangedRestoresTheOriginalLoad() {
        var mount = game.mount(4, 8);
        var contraption = mount.getContraption().getContraption();
        BlockPos muzzle = contraption.bore().get(3).getBlockPos();
        // A position that jams on a Charged Shell: the reload fails after the old load is gone.
        contraption.presentBlockEntities.put(muzzle, new BigCannonBlockEntity(muzzle, contraption.bore().get(3).getBlockState()) {
            @Override
            public void loadBlock(StructureBlockInfo info) {
                // Unloading passes null, which goes through, so only inserting the Charged Shell
                // jams.
                if (info != null && info.state().getBlock() == chargedShell) throw new IllegalStateException("jammed");
                super.loadBlock(info);
            }
        });
        // The Solid Shot gets past the jam, which gives a known load to restore.
        load(mount, CreateBigCannons.SOLID_SHOT.get());
        assertEquals("Reload stopped. The original chamber contents were restored and verified.",
            load(mount, CreateBigCannons.CHARGED_SHELL.get()));
        assertEquals(Arrays.asList(powder, powder, powder, solidShot), TestGame.bore(mount));
    }
}
