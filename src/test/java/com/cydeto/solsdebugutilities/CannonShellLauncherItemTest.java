/*
 * Checks the shell launcher used in the air. Sneak-use cycles a powder count kept in the held
 * stack's custom data. Plain use spawns a projectile from the round in slot 1 with that many
 * charges. Refusals return FAIL with a message and spawn nothing.
 */
package com.cydeto.solsdebugutilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import rbasamoyai.createbigcannons.CreateBigCannons;
import rbasamoyai.createbigcannons.munitions.big_cannon.BigCannonProjectile;

class CannonShellLauncherItemTest {
    private final TestGame game = new TestGame();
    private final CannonShellLauncherItem launcher = SolsDebugUtilities.CANNON_SHELL_LAUNCHER.get();

    private InteractionResult use(boolean sneaking) {
        // Sneaking decides between cycling and firing, so it is set on every call.
        game.player.setShiftKeyDown(sneaking);
        return launcher.use(game.level, game.player, InteractionHand.MAIN_HAND).getResult();
    }

    /**
     * The result of getAllEntities is cast to a List so that tests can index the first spawned
     * entity.
     */
    private List<Entity> spawned() {
        return (List<Entity>) game.level.getAllEntities();
    }

    @Test
    void sneakUseCyclesThePowderCountFromOneToEightAndKeepsItOnTheLauncher() {
        game.hold(launcher, null);
        // Captured once: the count is written to this same stack, so reading it here sees each
        // change.
        ItemStack held = game.player.getMainHandItem();
        // The count starts at 1, so the first step gives 2, and after 8 it wraps back to 1.
        for (int expected : new int[] {2, 3, 4, 5, 6, 7, 8, 1, 2}) {
            assertEquals(InteractionResult.CONSUME, use(true));
            assertEquals("Cannon Shell Launcher powder count: " + expected, game.lastMessage());
            assertEquals(expected, held.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getInt("powder_count"));
        }
    }

    @Test
    void useFiresTheShellRightOfTheLauncherWithCountTimesOneChargesPower() {
        game.hold(launcher, CreateBigCannons.CHARGED_SHELL.get());
        // In Minecraft, yaw 90 faces negative x, so the motion runs along -x with no z.
        game.player.setYRot(90.0F);
        use(true);
        use(true);
        assertEquals(InteractionResult.CONSUME, use(false));
        var shell = (BigCannonProjectile) spawned().get(0);
        // 3 charges of 2 power, plus the shell's own 2 and its added 0.5.
        assertEquals(8.5F, shell.getFiredChargePower(), 1.0E-6F);
        Vec3 motion = shell.getDeltaMovement();
        // The x speed here equals the charge power, 8.5.
        assertEquals(-8.5, motion.x, 1.0E-6);
        assertEquals(0.0, motion.z, 1.0E-6);
        assertEquals(1.62, shell.position().y, 1.0E-6);
        assertSame(game.player, shell.getOwner());
    }

    @Test
    void useRefusesTooLittlePowderAndAMissingShell() {
        game.hold(launcher, CreateBigCannons.SOLID_SHOT.get());
        // With the default count of 1, the Solid Shot gets too little powder and is refused.
        assertEquals(InteractionResult.FAIL, use(false));
        assertEquals("Cannon Shell Launcher failed: The selected shell needs more powder.", game.lastMessage());
        game.hold(launcher, null);
        assertEquals(InteractionResult.FAIL, use(false));
        assertEquals("Place a cannon shell in the hotbar slot right of the Cannon Shell Launcher.", game.lastMessage());
        assertTrue(spawned().isEmpty());
    }
}
