// Stand-in for Create Big Cannons (createbigcannons): the mod entry, its cannon blocks, and the
// items the mod uses: Powder Charges and two single-block shells, one with integrated propellant.
package rbasamoyai.createbigcannons;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlock;
import rbasamoyai.createbigcannons.munitions.big_cannon.BigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.ChargedShellProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.ProjectileBlock;
import rbasamoyai.createbigcannons.munitions.big_cannon.propellant.PowderChargeBlock;

public class CreateBigCannons {
    public static final String MOD_ID = "createbigcannons";
    public static final CannonMountBlock CANNON_MOUNT = new CannonMountBlock();
    /** The one block a cannon here is built of, from breech to muzzle. */
    public static final Block CANNON_BARREL = new Block();

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MOD_ID);
    public static final DeferredItem<BlockItem> POWDER_CHARGE = ITEMS.registerItem("powder_charge",
        properties -> new BlockItem(new PowderChargeBlock(), properties), new Item.Properties());
    public static final DeferredItem<BlockItem> SOLID_SHOT = ITEMS.registerItem("solid_shot",
        properties -> new BlockItem(new ProjectileBlock(level -> new BigCannonProjectile(level, 4.0F, 0.0F)),
            properties), new Item.Properties());
    public static final DeferredItem<BlockItem> CHARGED_SHELL = ITEMS.registerItem("charged_shell",
        properties -> new BlockItem(new ProjectileBlock(ChargedShellProjectile::new), properties),
        new Item.Properties());

    public CreateBigCannons(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}
