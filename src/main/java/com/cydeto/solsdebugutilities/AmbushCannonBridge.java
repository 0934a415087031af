/*
 * Reaches the addon and CBC cannon code only through reflection, so a missing addon, class or
 * method becomes a failure result instead of a linkage error when this class loads. occupancy
 * reports whether a mounted cannon holds a load, shotState reads the cannon entity's shot serial,
 * and reload tries the addon's own load paths before falling back to handloading Powder Charges
 * and a shell. The handload path resolves a CannonContext, profiles the powder and the projectile,
 * merges the bore slots, and searches charge counts from high to low through buildPlan and CBC's
 * safeLoad check. It then snapshots, unloads, loads and syncs the bore. Reflective Methods are
 * cached in a lazily built Bindings record and in a name-keyed map, and any failure after the
 * chamber has changed triggers restoreOriginal, which reloads the snapshot and verifies it.
 */
package com.cydeto.solsdebugutilities;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Optional reflective bridge to the AMBUSH addon and CBC cannon classes.
 *
 * <p>The addon classes are resolved lazily and the reflective bindings are
 * created once and cached.
 */
public final class AmbushCannonBridge {
    /**
     * Tolerance for every float comparison of stress and power, so rounding noise neither rejects
     * an exact fit nor admits a real excess. For example, floor((3 + 1e-5) / 1.0) still gives 3
     * when the available stress comes out as 2.9999998.
     */
    private static final float EPSILON = 1.0e-5F;
    /**
     * Looked up in the item registry by resolvePowderCharge. Each propellant block in a handload
     * is built from one stack of this item.
     */
    private static final ResourceLocation POWDER_CHARGE_ID =
            ResourceLocation.fromNamespaceAndPath("createbigcannons", "powder_charge");

    /**
     * These class names are loaded in bindings() through this class's own loader. A missing class
     * aborts the whole Bindings build.
     */
    private static final String AMBUSH_CONTROLLER =
            "com.cydeto.ambush.CbcCannonController";
    /**
     * The '$' marks a nested class, as Class.forName expects in binary names.
     */
    private static final String AMBUSH_SLOT =
            "com.cydeto.ambush.CbcCannonController$Slot";
    private static final String CBC_PROPELLANT_CONTEXT =
            "rbasamoyai.createbigcannons.cannon_control.contraption."
                    + "MountedBigCannonContraption$PropellantContext";
    private static final String CBC_INTEGRATED_PROPELLANT =
            "rbasamoyai.createbigcannons.munitions.big_cannon.propellant."
                    + "IntegratedPropellantProjectile";
    private static final String BIG_CANNON_SUFFIX = "MountedBigCannonContraption";
    /**
     * resolveCannon rejects any contraption whose runtime class name ends with this suffix before
     * it asks the addon whether the contraption is a big cannon.
     */
    private static final String AUTOCANNON_SUFFIX = "MountedAutocannonContraption";

    /**
     * Null until bindings() first completes. It is volatile so the double-checked lock publishes a
     * fully built record, and a failed build leaves it null so the next call tries again.
     */
    private static volatile Bindings cachedBindings;
    /**
     * Set on the first addonApi call. If Class.forName throws, the field stays null and later
     * calls retry the load.
     */
    private static volatile Class<?> addonApiClass;
    /**
     * Keyed by method name alone, so every call for one name must pass the same parameter types.
     * putIfAbsent keeps the first Method stored when two threads resolve the same name at once.
     */
    private static final Map<String, Method> addonMethods = new ConcurrentHashMap<>();

    /**
     * Only static members are used, so no instance is ever created.
     */
    private AmbushCannonBridge() {
    }

    /**
     * Walks two getContraption hops, from the mount to the cannon entity and from the entity to
     * the contraption. It returns null for an unsupported mount or when no entity is attached.
     * Unlike resolveCannon, it carries no user message.
     */
    private static Object mountedContraption(BlockEntity mount) throws ReflectiveOperationException {
        if (!isSupportedMount(mount)) {
            return null;
        }
        Object entity = mount.getClass().getMethod("getContraption").invoke(mount);
        return entity == null ? null : entity.getClass().getMethod("getContraption").invoke(entity);
    }

    private static Object addonApi(
            String method, Class<?>[] parameters, Object... values
    ) throws ReflectiveOperationException {
        // The class is loaded on first use. A ClassNotFoundException reaches callers as a
        // ReflectiveOperationException, which most of them treat as "addon unavailable".
        Class<?> api = addonApiClass;
        if (api == null) api = addonApiClass =
                Class.forName("com.cydeto.ambush.CbcAddonCompatibility");
        Method binding = addonMethods.get(method);
        if (binding == null) {
            // getMethod only sees public methods. The bound Method is invoked as static, with a
            // null target.
            binding = api.getMethod(method, parameters);
            addonMethods.putIfAbsent(method, binding);
        }
        // Here an exception thrown inside the addon arrives wrapped in InvocationTargetException,
        // unlike calls through invoke(). Callers catching ReflectiveOperationException therefore
        // fold addon errors into the same fallback as a missing addon.
        return binding.invoke(null, values);
    }

    static boolean isAmmunition(ItemStack stack) {
        try {
            // Boolean.TRUE.equals maps a null or non-Boolean result to false. Any reflective
            // failure, including a missing addon class, also yields false.
            return Boolean.TRUE.equals(addonApi(
                    "isAmmunition", new Class<?>[]{ItemStack.class}, stack));
        } catch (ReflectiveOperationException unavailable) {
            return false;
        }
    }

    /**
     * Unlike isAmmunition, this lets reflective failures propagate, so occupancy and reload each
     * handle them in their own catch blocks.
     */
    private static boolean ammoFed(Object contraption) throws ReflectiveOperationException {
        return Boolean.TRUE.equals(addonApi("isAmmoFed", new Class<?>[]{Object.class}, contraption));
    }

    /** Delegates mount identification to the AMBUSH addon. */
    public static boolean isSupportedMount(BlockEntity blockEntity) {
        // When the addon cannot be reached, every block entity counts as unsupported.
        // mountedContraption and resolveCannon therefore return null or a user message rather than
        // touching the mount.
        try {
            return Boolean.TRUE.equals(addonApi(
                    "isMount", new Class<?>[]{Object.class}, blockEntity));
        } catch (ReflectiveOperationException unavailable) {
            return false;
        }
    }

    /** Load state of a mounted cannon; UNKNOWN means the inspection failed. */
    public enum CannonOccupancy { MISSING, EMPTY, LOADED, UNKNOWN }

    /** The cannon entity and its native shot serial. */
    record ShotState(UUID cannon, long serial) {
    }

    /**
     * Caches the public getContraption lookup once per mount class. A class without the method
     * caches an empty Optional, so the failed lookup is not repeated.
     */
    private static final ClassValue<Optional<Method>> MOUNTED_ENTITY = new ClassValue<>() {
        @Override
        protected Optional<Method> computeValue(Class<?> type) {
            try {
                return Optional.of(type.getMethod("getContraption"));
            } catch (NoSuchMethodException unavailable) {
                return Optional.empty();
            }
        }
    };

    /**
     * Does not consult isSupportedMount. Any block entity whose public getContraption returns an
     * Entity qualifies. A serial key that is absent reads as 0 through CompoundTag.getLong.
     */
    static ShotState shotState(BlockEntity mount) {
        try {
            Optional<Method> accessor = MOUNTED_ENTITY.get(mount.getClass());
            if (accessor.isEmpty()) {
                return null;
            }
            Object value = accessor.get().invoke(mount);
            // The pattern test also rejects null, covering a mount with no assembled cannon.
            if (!(value instanceof Entity entity)) return null;
            return new ShotState(
                    entity.getUUID(),
                    entity.getPersistentData().getLong("ambush_native_shot_serial"));
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * Classifies the mounted cannon's load from the mount's port, its ammunition feed,
     * or the occupied bore slots, in that order.
     */
    public static CannonOccupancy occupancy(ServerLevel level, BlockEntity mount) {
        try {
            // The checks run in the order the Javadoc gives, and the first source that answers
            // decides the result. A null contraption means the mount is unsupported or has no
            // entity.
            Object contraption = mountedContraption(mount);
            if (contraption == null) return CannonOccupancy.MISSING;
            // A null result means the mount has no port, so control falls through to the feed and
            // bore checks. A non-null stack decides the result at once, even when it is empty.
            ItemStack port = (ItemStack) addonApi("portAmmunition", new Class<?>[]{Object.class, Level.class}, contraption, level);
            if (port != null) return port.isEmpty() ? CannonOccupancy.EMPTY : CannonOccupancy.LOADED;
            if (ammoFed(contraption)) {
                ItemStack next = (ItemStack) addonApi("nextAmmunition", new Class<?>[]{Object.class}, contraption);
                return next.isEmpty() ? CannonOccupancy.EMPTY : CannonOccupancy.LOADED;
            }
            // Falls back to counting occupied bore slots. Any occupied slot counts as LOADED, even
            // one holding only a Powder Charge.
            Bindings bindings = bindings();
            CannonContext cannon = resolveCannon(bindings, mount);
            List<?> occupied = cannonSlots(bindings, cannon, true);
            return occupied.isEmpty() ? CannonOccupancy.EMPTY : CannonOccupancy.LOADED;
        } catch (UserVisibleException missing) {
            return CannonOccupancy.MISSING;
        } catch (Throwable throwable) {
            SolsDebugUtilities.LOGGER.debug(
                    "Unable to inspect repeater cannon occupancy at {}",
                    mount == null ? "<null>" : mount.getBlockPos(),
                    unwrap(throwable));
            return CannonOccupancy.UNKNOWN;
        }
    }

    /**
     * Loads the projectile through the addon, or handloads Powder Charges and the shell.
     * If handloading fails after the chamber was changed, the original contents are restored.
     */
    public static ReloadResult reload(
            ServerLevel level, BlockEntity mount, ItemStack projectileStack
    ) {
        // The rollback inputs stay empty until just before the first mutation. The catch block
        // reads them only when mutationStarted is true.
        CannonContext cannon = null;
        Map<BlockPos, StructureTemplate.StructureBlockInfo> originalLoad = Map.of();
        List<SlotView> originalBore = List.of();
        // Set just before each addon or controller load call. A throw from inside such a call may
        // already have changed the cannon, so the item is disarmed, but no restore is tried
        // because no snapshot exists for that path.
        boolean delegatedLoadStarted = false;
        boolean mutationStarted = false;
        try {
            // May be null here. Only the ammo-fed branch guards against null, so the sequence and
            // port addon calls receive it as it is.
            Object contraption = mountedContraption(mount);
            Bindings bindings = bindings();
            // An ordered multi-item payload goes entirely to the addon. Whatever the outcome,
            // reload returns without reaching the handload path.
            if (Boolean.TRUE.equals(addonApi("isSequence", new Class<?>[]{ItemStack.class}, projectileStack))) {
                delegatedLoadStarted = true;
                boolean accepted = Boolean.TRUE.equals(addonApi("loadSequence", new Class<?>[]{ServerLevel.class, BlockEntity.class, ItemStack.class}, level, mount, projectileStack));
                return accepted ? new ReloadResult(true, Component.literal("Loaded ordered cannon payload.").withStyle(ChatFormatting.GREEN))
                        : unsafe("ordered payload does not fit the empty native bore or is incomplete.");
            }
            // The same port probe as in occupancy. A non-null stack means the mount loads through
            // its port, and this method does not check whether that port is already full.
            ItemStack port = (ItemStack) addonApi("portAmmunition", new Class<?>[]{Object.class, Level.class}, contraption, level);
            if (port != null) {
                delegatedLoadStarted = true;
                boolean loaded = Boolean.TRUE.equals(addonApi("loadPort", new Class<?>[]{ServerLevel.class, BlockEntity.class, ItemStack.class}, level, mount, projectileStack));
                return loaded ? new ReloadResult(true, Component.literal("Loaded one round through the native mount.").withStyle(ChatFormatting.GREEN))
                        : unsafe("the mount cannot accept this round now.");
            }
            if (contraption != null && ammoFed(contraption)) {
                Class<?>[] parameters = {Object.class, ItemStack.class, boolean.class};
                // The first call passes true for the boolean argument and the real insert passes
                // false, so a refusal on the first call returns before delegatedLoadStarted is
                // set. For example, a first result of 2 followed by 0 on the second call gives the
                // "breech not ready" failure.
                int prospective = ((Number) addonApi("insertAmmunition", parameters, contraption, projectileStack, true)).intValue();
                if (prospective <= 0) return unsafe("native loader rejected this round or its feed is full; existing ammunition was preserved.");
                delegatedLoadStarted = true;
                int accepted = ((Number) addonApi("insertAmmunition", parameters, contraption, projectileStack, false)).intValue();
                if (accepted <= 0) {
                    return failure("Native breech not ready; retry after its opening animation. Existing ammunition was preserved.");
                }
                return new ReloadResult(true, Component.literal("Loaded " + accepted + " native cannon round(s); no separate powder charges.")
                        .withStyle(ChatFormatting.GREEN));
            }
            // Self-propelled shells are loaded by the controller without separate Powder Charges.
            if (Boolean.TRUE.equals(bindings.isSelfPropelledProjectile().invoke(null, projectileStack))) {
                delegatedLoadStarted = true;
                boolean loaded = Boolean.TRUE.equals(bindings.loadSelfPropelledProjectile().invoke(
                        null, level, mount, projectileStack.copy(), true));
                return loaded ? new ReloadResult(true,
                        Component.literal("Loaded self-propelled shell; no separate powder charges.")
                                .withStyle(ChatFormatting.GREEN))
                        : unsafe("self-propelled shell rejected by this native cannon.");
            }
            // From here on, any mount problem surfaces as a UserVisibleException message through
            // failure().
            cannon = resolveCannon(bindings, mount);
            // Checked after resolveCannon, so mount problems are reported before a missing
            // projectile.
            if (projectileStack.isEmpty()) {
                return unsafe("no projectile was supplied.");
            }

            Item powderItem = resolvePowderCharge();
            ItemStack powderStack = new ItemStack(powderItem);
            // Asks for the block info CBC would place at the cannon's start position and
            // orientation. The Powder Charge result must be a StructureBlockInfo or the reload
            // stops.
            Object rawPowderInfo = invokeStatic(bindings.handloadingInfo(),
                    level, powderStack, cannon.startPos(), cannon.orientation());
            if (!(rawPowderInfo instanceof StructureTemplate.StructureBlockInfo powderInfo)) {
                return unsafe("CBC could not create handloading data for Powder Charge.");
            }
            Object rawProjectileInfo = invokeStatic(bindings.handloadingInfo(),
                    level, projectileStack, cannon.startPos(), cannon.orientation());
            // A null result marks an item that cannot be handloaded at all. Any other
            // non-StructureBlockInfo result is caught after ensureFuzeTag.
            if (rawProjectileInfo == null) {
                return unsafe("the selected hotbar item cannot be handloaded as a CBC big-cannon projectile.");
            }
            // Only the projectile info is passed through ensureFuzeTag, and its replacement must
            // again be a StructureBlockInfo.
            rawProjectileInfo = invokeStatic(bindings.ensureFuzeTag(), level, rawProjectileInfo, projectileStack);
            if (!(rawProjectileInfo instanceof StructureTemplate.StructureBlockInfo projectileInfo)) {
                return unsafe("CBC could not create complete projectile loading data.");
            }

            // canIgnite depends on the loading orientation, so the same charge can pass in one
            // cannon and fail in another.
            PowderProfile powder = inspectPowder(powderInfo, cannon.orientation());
            if (!powder.canIgnite()) {
                return unsafe("the generated Powder Charge cannot ignite in this loading orientation.");
            }
            ProjectileProfile projectile = inspectProjectile(
                    bindings, level, projectileStack, projectileInfo);
            // Only single-block projectiles pass. For example, expectedSize 2 is rejected here.
            if (projectile.expectedSize() != 1) {
                return unsafe("this projectile requires a multi-block loading sequence that Cannon Autoloader does not support.");
            }

            // Both slot lists are read because the existing load will be replaced. Merging them
            // gives the full bore whatever it currently holds.
            List<?> emptyRaw = cannonSlots(bindings, cannon, false);
            List<?> occupiedRaw = cannonSlots(bindings, cannon, true);
            List<SlotView> allSlots = mergeAndSortSlots(bindings, cannon, emptyRaw, occupiedRaw);
            // Search downward from the largest charge count that fits the bore and the
            // stress limit; CBC's safe-load check decides each candidate.
            if (allSlots.size() < 2) {
                return unsafe("the cannon is too short for a Powder Charge and shell.");
            }
            // Worked example: maxSafeStress 4, integratedStress 1 and powder stress 1 give
            // availableStress 3 and stressMaximum floor(3.00001) = 3. A 5-slot bore gives
            // physicalMaximum 4, so the search starts at 3 charges.
            float availableStress = cannon.maxSafeStress() - projectile.integratedStress();
            // Values just below zero are treated as rounding and clamped to 0. Anything further
            // below means the shell alone exceeds the limit.
            if (availableStress < -EPSILON) {
                return unsafe("the selected shell exceeds this cannon's safe propellant-stress limit.");
            }
            availableStress = Math.max(0.0F, availableStress);
            // One slot is always reserved for the shell.
            int physicalMaximum = allSlots.size() - 1;
            // A charge with effectively zero stress puts no stress bound on the count, so only the
            // bore length limits it.
            int stressMaximum = powder.stress() <= EPSILON
                    ? physicalMaximum
                    : (int) Math.floor((availableStress + EPSILON) / powder.stress());
            int maximumCandidate = Math.min(physicalMaximum, stressMaximum);
            if (maximumCandidate < 1) {
                return unsafe("this cannon cannot safely use a Powder Charge with the selected shell.");
            }
            Plan selectedPlan = null;
            float selectedLaunchPower = 0.0F;
            float selectedFinalPower = 0.0F;
            float selectedStress = 0.0F;
            // Counts descend and the loop breaks on the first candidate that passes, so the
            // largest count that passes every check is chosen.
            for (int powderCount = maximumCandidate; powderCount >= 1; powderCount--) {
                Plan candidate = buildPlan(bindings, cannon, allSlots,
                        powderInfo, projectileInfo, powderCount);
                // A candidate is skipped when buildPlan cannot lay out a contiguous column or
                // CBC's safeLoad refuses the exact sequence.
                if (candidate == null || !isSafePropellantSequence(
                        bindings, candidate, projectile, cannon.orientation())) continue;
                // Example: chargePower 1 with 3 charges and addedChargePower 0.5 gives 3.5.
                // Against a minimumChargePower of 4 this fails, and every smaller count fails too.
                float launchPower = powderCount * powder.chargePower()
                        + projectile.addedChargePower();
                if (!isFinite(launchPower) || launchPower <= EPSILON
                        || launchPower + EPSILON < projectile.minimumChargePower()
                        || !Boolean.TRUE.equals(addonApi("acceptsCharge", new Class<?>[]{ServerLevel.class, ItemStack.class, StructureTemplate.StructureBlockInfo.class, float.class},
                        level, projectileStack, projectileInfo, powderCount * powder.chargePower()))) {
                    continue;
                }
                // Checked again per candidate because floor plus EPSILON in stressMaximum can
                // admit a count whose summed stress lands just above the limit.
                float totalStress = powderCount * powder.stress()
                        + projectile.integratedStress();
                if (!isFinite(totalStress)
                        || totalStress > cannon.maxSafeStress() + EPSILON) {
                    continue;
                }
                // Integrated power joins only the final figure. It does not count toward the
                // minimumChargePower check above.
                float finalPower = launchPower + projectile.integratedChargePower();
                if (!isFinite(finalPower) || finalPower <= EPSILON) continue;
                selectedPlan = candidate;
                selectedLaunchPower = launchPower;
                selectedFinalPower = finalPower;
                selectedStress = totalStress;
                break;
            }
            if (selectedPlan == null) {
                return unsafe("no complete safe Powder Charge + shell load exists for this cannon.");
            }

            // The snapshot is taken before mutationStarted is set, so a snapshot failure is
            // reported as an inspection failure with nothing restored. originalBore keeps the
            // merged view, which lets restoreOriginal detect a changed bore.
            originalLoad = snapshotOccupiedSlots(bindings, occupiedRaw);
            originalBore = allSlots;
            mutationStarted = true;
            if (!occupiedRaw.isEmpty()) {
                Object removed = invokeStatic(bindings.unloadCannon(),
                        cannon.cannonEntity(), cannon.contraption(), occupiedRaw);
                // Anything other than exactly one removal per occupied slot throws. Because
                // mutationStarted is already true, this leads to rollback.
                if (!(removed instanceof Number count) || count.intValue() != occupiedRaw.size()) {
                    throw new IllegalStateException("CBC did not clear the complete previous load");
                }
            }

            // Collects every touched position for a single sync call after all loads.
            // LinkedHashSet keeps them in load order.
            Set<BlockPos> changed = new LinkedHashSet<>();
            for (PlannedSlot propellant : selectedPlan.propellant()) {
                invokeStatic(bindings.load(), propellant.behavior(), propellant.info());
                changed.add(propellant.position());
            }
            // The shell goes in after the powder, into the slot buildPlan placed directly after
            // the last charge.
            invokeStatic(bindings.load(), selectedPlan.projectile().behavior(),
                    selectedPlan.projectile().info());
            changed.add(selectedPlan.projectile().position());
            invokeStatic(bindings.sync(), cannon.cannonEntity(), cannon.contraption(), changed);
            // Cleared once sync returns, so an exception from the logging below is not treated as
            // a failed mutation.
            mutationStarted = false;
            SolsDebugUtilities.LOGGER.debug(
                    "Cannon Autoloader success at {}: shell={}, powderCount={}, powderStress={}, "
                            + "integratedStress={}, totalStress={}, safeStress={}, launchPower={}, integratedPower={}, "
                            + "finalPower={}, stressMaximum={}, physicalMaximum={}",
                    mount.getBlockPos(),
                    projectileStack.getHoverName().getString(),
                    selectedPlan.propellant().size(), powder.stress(),
                    projectile.integratedStress(), selectedStress,
                    cannon.maxSafeStress(), selectedLaunchPower,
                    projectile.integratedChargePower(), selectedFinalPower,
                    stressMaximum, physicalMaximum);
            return success(projectileStack, selectedPlan.propellant().size());
        } catch (UserVisibleException exception) {
            // These messages already carry their own "Cannon unsafe:" wording, so they are shown
            // through failure() without another prefix.
            return failure(exception.getMessage());
        } catch (ReflectiveOperationException | RuntimeException | LinkageError failure) {
            SolsDebugUtilities.LOGGER.error("Cannon reload failed at {}", mount == null
                    ? "<unknown>" : mount.getBlockPos(), unwrap(failure));
            // Nothing was changed, so the item stays armed and only a general message is shown.
            if (!mutationStarted && !delegatedLoadStarted) {
                return failure("Cannon inspection failed before loading. See the server log for details.");
            }
            // disarm is called for this mount before any restore attempt, whether or not the
            // rollback later succeeds.
            RepeatingCannonAutoloaderItem.disarm(mount);
            if (mutationStarted) {
                try {
                    // cannon is non-null here because resolveCannon ran before mutationStarted
                    // could be set. bindings() returns the cached record.
                    restoreOriginal(bindings(), mount, cannon, originalBore, originalLoad);
                    return failure("Reload stopped. The original chamber contents were restored and verified.");
                } catch (ReflectiveOperationException | RuntimeException | LinkageError rollbackFailure) {
                    SolsDebugUtilities.LOGGER.error("Could not verify cannon rollback at {}",
                            mount.getBlockPos(), unwrap(rollbackFailure));
                }
            }
            // Reached after a delegated load failed or after the rollback itself threw.
            return failure("Reload stopped. Chamber contents could not be verified. Inspect the cannon before rearming.");
        }
    }

    private static CannonContext resolveCannon(
            Bindings bindings, BlockEntity mount
    ) throws ReflectiveOperationException, UserVisibleException {
        // The checks run from the mount outward, each with its own message: supported mount,
        // attached entity, contraption, then contraption type.
        if (!isSupportedMount(mount)) {
            throw new UserVisibleException("Clicked block is not a supported CBC cannon mount.");
        }
        Method mountGetContraption = mount.getClass().getMethod("getContraption");
        Object cannonEntity = invoke(mountGetContraption, mount);
        if (cannonEntity == null) {
            throw new UserVisibleException("Cannon unsafe: no assembled cannon is attached to this mount.");
        }
        Method entityGetContraption = cannonEntity.getClass().getMethod("getContraption");
        Object contraption = invoke(entityGetContraption, cannonEntity);
        if (contraption == null) {
            throw new UserVisibleException("Cannon unsafe: the attached cannon contraption is unavailable.");
        }
        String className = contraption.getClass().getName();
        // The autocannon test goes by class name only. The later type check asks the addon.
        if (className.endsWith(AUTOCANNON_SUFFIX)) {
            throw new UserVisibleException("Cannon unsafe: attached cannon is an autocannon; Cannon Autoloader supports big cannons only.");
        }
        // A contraption passes if the addon calls it a modular launcher or confirms it as the
        // named MountedBigCannonContraption type.
        if (!Boolean.TRUE.equals(addonApi("modularLauncher", new Class<?>[]{Object.class}, contraption))
                && !Boolean.TRUE.equals(addonApi("isType", new Class<?>[]{Object.class, String.class}, contraption, "rbasamoyai.createbigcannons.cannon_control.contraption.MountedBigCannonContraption"))) {
            throw new UserVisibleException("Cannon unsafe: attached contraption is not a CBC mounted big cannon.");
        }

        Direction orientation = (Direction) invoke(
                contraption.getClass().getMethod("initialOrientation"), contraption);
        BlockPos startPos = (BlockPos) invoke(
                contraption.getClass().getMethod("getStartPos"), contraption);
        // The result must be a Number. It is truncated to int and clamped at 0, so a reported 3.9
        // becomes a limit of 3 and any negative value becomes 0.
        Object safeRaw = invoke(contraption.getClass().getMethod("getMaxSafeCharges"), contraption);
        if (!(safeRaw instanceof Number safeNumber)) {
            throw new UserVisibleException("Cannon unsafe: CBC did not provide a valid safe propellant-stress limit.");
        }
        boolean dropMortar = false;
        return new CannonContext(cannonEntity, contraption, orientation, startPos,
                Math.max(0, safeNumber.intValue()), dropMortar);
    }

    private static Item resolvePowderCharge() throws UserVisibleException {
        // Checked before get, so an id that is absent from the registry is rejected here, and a
        // lookup that still yields air is rejected below.
        if (!BuiltInRegistries.ITEM.containsKey(POWDER_CHARGE_ID)) {
            throw new UserVisibleException("Cannon unsafe: createbigcannons:powder_charge is not registered.");
        }
        Item item = BuiltInRegistries.ITEM.get(POWDER_CHARGE_ID);
        if (item == null || item == Items.AIR) {
            throw new UserVisibleException("Cannon unsafe: createbigcannons:powder_charge is unavailable.");
        }
        return item;
    }

    private static PowderProfile inspectPowder(
            StructureTemplate.StructureBlockInfo powderInfo, Direction orientation
    ) throws ReflectiveOperationException, UserVisibleException {
        // The stress, power and ignition methods are looked up on the Powder Charge block's class
        // on every call. A missing method throws NoSuchMethodException, which the reload catch
        // logs as an inspection failure.
        Block block = powderInfo.state().getBlock();
        Method stressMethod = block.getClass().getMethod(
                "getStressOnCannon", StructureTemplate.StructureBlockInfo.class);
        Method powerMethod = block.getClass().getMethod(
                "getChargePower", StructureTemplate.StructureBlockInfo.class);
        Method ignitionMethod = block.getClass().getMethod(
                "canBeIgnited", StructureTemplate.StructureBlockInfo.class, Direction.class);
        float stress = requireFiniteNumber(invoke(stressMethod, block, powderInfo),
                "Powder Charge stress");
        float rawPower = requireFiniteNumber(invoke(powerMethod, block, powderInfo),
                "Powder Charge power");
        Object ignitionRaw = invoke(ignitionMethod, block, powderInfo, orientation);
        if (!(ignitionRaw instanceof Boolean canIgnite)) {
            throw new UserVisibleException("Cannon unsafe: CBC returned invalid Powder Charge ignition data.");
        }
        // Small negatives within EPSILON are clamped to 0 below. Anything lower is rejected, while
        // negative power is simply clamped to 0.
        if (stress < -EPSILON) {
            throw new UserVisibleException("Cannon unsafe: CBC returned a negative Powder Charge stress value.");
        }
        float chargePower = Math.max(0.0F, rawPower);
        return new PowderProfile(Math.max(0.0F, stress), chargePower, canIgnite);
    }

    private static ProjectileProfile inspectProjectile(
            Bindings bindings, ServerLevel level, ItemStack projectileStack,
            StructureTemplate.StructureBlockInfo projectileInfo
    ) throws ReflectiveOperationException, UserVisibleException {
        Block block = projectileInfo.state().getBlock();
        Method expectedSizeMethod;
        Method getProjectileMethod;
        // A missing projectile API is turned into a user message here, unlike the later getMethod
        // calls on the projectile entity.
        try {
            expectedSizeMethod = block.getClass().getMethod("getExpectedSize");
            getProjectileMethod = block.getClass().getMethod(
                    "getProjectile", Level.class, ItemStack.class);
        } catch (NoSuchMethodException exception) {
            throw new UserVisibleException("Cannon unsafe: selected item does not expose the CBC projectile safety API required by Cannon Autoloader.");
        }

        Object expectedRaw = invoke(expectedSizeMethod, block);
        if (!(expectedRaw instanceof Number expectedNumber)) {
            throw new UserVisibleException("Cannon unsafe: CBC returned an invalid projectile size.");
        }
        int expectedSize = expectedNumber.intValue();
        // A projectile entity is built only to read its power figures. Nothing in this method adds
        // it to the level.
        Object projectileEntity = invoke(getProjectileMethod, block, level, projectileStack);
        if (projectileEntity == null) {
            throw new UserVisibleException("Cannon unsafe: CBC could not construct the selected projectile for safety inspection.");
        }
        float addedChargePower = requireFiniteNumber(
                invoke(projectileEntity.getClass().getMethod("addedChargePower"), projectileEntity),
                "projectile added charge power");
        float minimumChargePower = requireFiniteNumber(
                invoke(projectileEntity.getClass().getMethod("minimumChargePower"), projectileEntity),
                "projectile minimum charge power");
        // Integrated stress and power are read only for instances of the bound
        // IntegratedPropellantProjectile class. Otherwise both stay 0.
        boolean integrated = bindings.integratedPropellantClass().isInstance(projectileEntity);
        float integratedStress = 0.0F;
        float integratedChargePower = 0.0F;
        if (integrated) {
            integratedStress = requireFiniteNumber(
                    invoke(bindings.integratedStress(), projectileEntity),
                    "integrated projectile stress");
            integratedChargePower = requireFiniteNumber(
                    invoke(bindings.integratedChargePower(), projectileEntity),
                    "integrated projectile charge power");
            if (integratedStress < -EPSILON) {
                throw new UserVisibleException("Cannon unsafe: integrated projectile reported negative propellant stress.");
            }
            integratedChargePower = Math.max(0.0F, integratedChargePower);
        }
        return new ProjectileProfile(expectedSize, addedChargePower,
                minimumChargePower, integrated, Math.max(0.0F, integratedStress),
                integratedChargePower);
    }

    /** Lets CBC judge the exact propellant column and terminal integrated projectile. */
    private static boolean isSafePropellantSequence(
            Bindings bindings, Plan plan, ProjectileProfile projectile, Direction orientation
    ) throws ReflectiveOperationException {
        // Holds the propellant infos in column order, then the projectile only when it carries
        // integrated propellant. The capacity is sized to match.
        List<StructureTemplate.StructureBlockInfo> sequence =
                new ArrayList<>(plan.propellant().size() + (projectile.integrated() ? 1 : 0));
        for (PlannedSlot slot : plan.propellant()) {
            if (slot.info() instanceof StructureTemplate.StructureBlockInfo info) {
                sequence.add(info);
            } else return false;
        }
        if (projectile.integrated()) {
            if (plan.projectile().info() instanceof StructureTemplate.StructureBlockInfo info) {
                sequence.add(info);
            } else return false;
        }
        Object result = invokeStatic(bindings.safeLoad(),
                sequence, orientation);
        // Only a Boolean true passes. A null or any other result counts as refusal.
        return result instanceof Boolean value && value;
    }

    private static Plan buildPlan(
            Bindings bindings, CannonContext cannon,
            List<SlotView> slots,
            StructureTemplate.StructureBlockInfo basePowderInfo,
            StructureTemplate.StructureBlockInfo baseProjectileInfo,
            int requestedPowder
    ) throws ReflectiveOperationException {
        // Walks the sorted bore. The slot expected next is always startPos moved
        // powderSlots.size() steps along the orientation, so charges start exactly at startPos and
        // the shell directly follows them.
        List<PlannedSlot> powderSlots = new ArrayList<>(requestedPowder);
        PlannedSlot projectileSlot = null;
        for (SlotView slot : slots) {
            BlockPos expected = cannon.startPos().relative(cannon.orientation(), powderSlots.size());
            if (!slot.position().equals(expected)) {
                // Slots before startPos are skipped while no charge is placed. After that, any gap
                // aborts the plan. Example: EAST, start x=10, slots x=9..12, 2 charges give skip
                // 9, powder 10 and 11, shell 12.
                if (powderSlots.isEmpty() && !slot.position().equals(cannon.startPos())) {
                    continue;
                }
                return null;
            }
            if (powderSlots.size() < requestedPowder) {
                // The slot must pass the contraption's own block-entity check as well as the
                // addon's canLoad test below.
                if (!canContainPropellant(cannon.contraption(), slot.position())) {
                    return null;
                }
                Object positionedPowder = invokeStatic(bindings.withPosition(),
                        basePowderInfo, slot.position());
                Object powderCanLoadRaw = invokeStatic(bindings.canLoad(),
                        slot.behavior(), positionedPowder);
                boolean powderCanLoad = powderCanLoadRaw instanceof Boolean value && value;
                if (powderCanLoad) {
                    powderSlots.add(new PlannedSlot(slot.position(),
                            slot.behavior(), positionedPowder));
                    continue;
                }
                // A slot that cannot take powder aborts the plan instead of being skipped, which
                // keeps the column contiguous.
                return null;
            }
            Object positionedProjectile = invokeStatic(bindings.withPosition(),
                    baseProjectileInfo, slot.position());
            Object projectileCanLoadRaw = invokeStatic(bindings.canLoad(),
                    slot.behavior(), positionedProjectile);
            boolean projectileCanLoad = projectileCanLoadRaw instanceof Boolean value && value;
            // If the shell cannot load here, the loop moves on, but the next slot no longer
            // matches the unchanged expected position, so the plan returns null.
            if (projectileCanLoad) {
                projectileSlot = new PlannedSlot(
                        slot.position(), slot.behavior(), positionedProjectile);
                break;
            }
        }
        // Fewer usable slots than requested charges also yields null, so the caller tries the next
        // lower count.
        if (powderSlots.size() != requestedPowder) {
            return null;
        }
        if (projectileSlot == null) {
            return null;
        }
        return new Plan(List.copyOf(powderSlots), projectileSlot);
    }

    private static boolean canContainPropellant(
            Object contraption, BlockPos position
    ) throws ReflectiveOperationException {
        // Reads the contraption's block map and its public presentBlockEntities field. Both must
        // hold an entry at the position before blockCanHandle is asked.
        Map<?, ?> blocks = (Map<?, ?>) contraption.getClass().getMethod("getBlocks").invoke(contraption);
        Map<?, ?> entities = (Map<?, ?>) contraption.getClass().getField("presentBlockEntities").get(contraption);
        Object block = blocks.get(position);
        Object entity = entities.get(position);
        if (!(block instanceof StructureTemplate.StructureBlockInfo) || entity == null) return false;
        return Boolean.TRUE.equals(entity.getClass()
                .getMethod("blockCanHandle", StructureTemplate.StructureBlockInfo.class)
                .invoke(entity, block));
    }

    private static List<SlotView> mergeAndSortSlots(
            Bindings bindings, CannonContext cannon,
            List<?> empty, List<?> occupied
    ) throws ReflectiveOperationException {
        // Occupied entries are added last and replace empty ones at the same position, so each
        // position keeps the occupied view.
        Map<BlockPos, SlotView> byPosition = new LinkedHashMap<>();
        for (Object raw : empty) {
            SlotView view = slotView(bindings, raw);
            byPosition.put(view.position(), view);
        }
        for (Object raw : occupied) {
            SlotView view = slotView(bindings, raw);
            byPosition.put(view.position(), view);
        }
        List<SlotView> result = new ArrayList<>(byPosition.values());
        BlockPos start = cannon.startPos();
        int stepX = cannon.orientation().getStepX();
        int stepY = cannon.orientation().getStepY();
        int stepZ = cannon.orientation().getStepZ();
        // Order slots by their distance from the start position along the cannon's orientation.
        result.sort(Comparator.comparingInt((SlotView slot) -> {
            BlockPos pos = slot.position();
            return (pos.getX() - start.getX()) * stepX
                    + (pos.getY() - start.getY()) * stepY
                    + (pos.getZ() - start.getZ()) * stepZ;
        }));
        return List.copyOf(result);
    }

    private static SlotView slotView(Bindings bindings, Object raw)
            throws ReflectiveOperationException {
        // The slot record's position and behavior accessors are bound in bindings(). The behavior
        // object stays opaque and is passed back to the addon as it is.
        BlockPos position = (BlockPos) invoke(bindings.slotPosition(), raw);
        Object behavior = invoke(bindings.slotBehavior(), raw);
        return new SlotView(position, behavior);
    }

    private static List<?> cannonSlots(
            Bindings bindings, CannonContext cannon, boolean occupiedOnly
    ) throws ReflectiveOperationException {
        Object result = invokeStatic(bindings.cannonSlots(), cannon.contraption(),
                cannon.startPos(), cannon.orientation(), occupiedOnly);
        // A non-List result is raised as a ReflectiveOperationException, so reload handles it like
        // a reflection failure.
        if (!(result instanceof List<?> list)) {
            throw new ReflectiveOperationException("AMBUSH cannonSlots() did not return a List");
        }
        return list;
    }

    private static Map<BlockPos, StructureTemplate.StructureBlockInfo> snapshotOccupiedSlots(
            Bindings bindings, List<?> occupied
    ) throws ReflectiveOperationException {
        Map<BlockPos, StructureTemplate.StructureBlockInfo> contents = new LinkedHashMap<>();
        for (Object raw : occupied) {
            SlotView slot = slotView(bindings, raw);
            // Each occupied slot must report a non-air StructureBlockInfo through the behavior's
            // block() method. A duplicate position also throws, because put returns the earlier
            // entry.
            Object value = invoke(slot.behavior().getClass().getMethod("block"), slot.behavior());
            if (!(value instanceof StructureTemplate.StructureBlockInfo info)
                    || info.state().isAir()
                    || contents.put(slot.position(), copyInfo(info)) != null) {
                throw new IllegalStateException("Invalid occupied chamber slot at " + slot.position());
            }
        }
        return contents;
    }

    private static StructureTemplate.StructureBlockInfo copyInfo(
            StructureTemplate.StructureBlockInfo original
    ) {
        // The NBT is deep-copied. Position and state are reused from the original.
        CompoundTag copiedNbt = original.nbt() == null ? null : original.nbt().copy();
        return new StructureTemplate.StructureBlockInfo(original.pos(), original.state(), copiedNbt);
    }

    private static void restoreOriginal(
            Bindings bindings, BlockEntity mount, CannonContext cannon,
            List<SlotView> originalBore,
            Map<BlockPos, StructureTemplate.StructureBlockInfo> original
    ) throws ReflectiveOperationException {
        // The mount, its cannon entity and its contraption must be the very same objects as at
        // snapshot time. The comparison is by identity, not equals.
        if (mount.isRemoved()
                || mountedContraption(mount) != cannon.contraption()
                || mount.getClass().getMethod("getContraption")
                .invoke(mount) != cannon.cannonEntity()) {
            throw new IllegalStateException("Mounted cannon changed during reload");
        }
        List<?> occupied = cannonSlots(bindings, cannon, true);
        List<SlotView> bore = mergeAndSortSlots(bindings, cannon,
                cannonSlots(bindings, cannon, false), occupied);
        // The bore is compared as sets of SlotView records, so both position and behavior must
        // match by equals. Order does not matter.
        if (!Set.copyOf(bore).equals(Set.copyOf(originalBore))) {
            throw new IllegalStateException("Bore changed during reload");
        }
        Set<BlockPos> changed = new LinkedHashSet<>();
        for (SlotView slot : bore) {
            StructureTemplate.StructureBlockInfo saved = original.get(slot.position());
            // Slots that were empty are loaded with null; occupied ones get a fresh
            // copy of their saved contents. The result is verified after syncing.
            invokeStatic(bindings.load(), slot.behavior(),
                    saved == null ? null : copyInfo(saved));
            changed.add(slot.position());
        }
        invokeStatic(bindings.sync(), cannon.cannonEntity(), cannon.contraption(), changed);
        // Map equality ignores insertion order. The restore passes only if every saved position
        // again holds an equal block info and no other slot is occupied.
        if (!original.equals(snapshotOccupiedSlots(
                bindings, cannonSlots(bindings, cannon, true)))) {
            throw new IllegalStateException("Restored chamber differs from its saved block states or components");
        }
    }

    private static float requireFiniteNumber(
            Object value, String description
    ) throws UserVisibleException {
        // A non-Number, NaN or infinite value becomes a user message that names the field through
        // description.
        if (!(value instanceof Number number)) {
            throw new UserVisibleException("Cannon unsafe: CBC returned invalid " + description + ".");
        }
        float result = number.floatValue();
        if (!isFinite(result)) {
            throw new UserVisibleException("Cannon unsafe: CBC returned non-finite " + description + ".");
        }
        return result;
    }

    private static boolean isFinite(float value) {
        // Rejects NaN and both infinities. Every power and stress figure passes through here
        // before it is compared.
        return !Float.isNaN(value) && !Float.isInfinite(value);
    }

    private static Bindings bindings() throws ReflectiveOperationException {
        // Fast path without locking. The second read inside the lock stops two threads from
        // building the record twice.
        Bindings current = cachedBindings;
        if (current != null) {
            return current;
        }
        synchronized (AmbushCannonBridge.class) {
            current = cachedBindings;
            if (current != null) {
                return current;
            }
            ClassLoader loader = AmbushCannonBridge.class.getClassLoader();
            Class<?> controller = Class.forName(AMBUSH_CONTROLLER, true, loader);
            Class<?> slotClass = Class.forName(AMBUSH_SLOT, true, loader);
            Class<?> propellantContext = Class.forName(CBC_PROPELLANT_CONTEXT, true, loader);
            Class<?> integratedPropellant = Class.forName(CBC_INTEGRATED_PROPELLANT, true, loader);
            // getDeclaredMethod finds non-public methods too, which is why every method is made
            // accessible below. Any missing class or method throws before the field is assigned,
            // so nothing partial is cached.
            Method isDropMortar = controller.getDeclaredMethod("isDropMortar", Object.class);
            Method ensureFuzeTag = controller.getDeclaredMethod(
                    "ensureFuzeTag", ServerLevel.class, Object.class, ItemStack.class);
            Method cannonSlots = controller.getDeclaredMethod(
                    "cannonSlots", Object.class, BlockPos.class, Direction.class, boolean.class);
            Method handloadingInfo = controller.getDeclaredMethod(
                    "handloadingInfo", ServerLevel.class, ItemStack.class, BlockPos.class, Direction.class);
            Method withPosition = controller.getDeclaredMethod(
                    "withPosition", Object.class, BlockPos.class);
            Method canLoad = controller.getDeclaredMethod(
                    "canLoad", Object.class, Object.class);
            Method load = controller.getDeclaredMethod("load", Object.class, Object.class);
            Method unloadCannon = controller.getDeclaredMethod(
                    "unloadCannon", Object.class, Object.class, List.class);
            Method sync = controller.getDeclaredMethod(
                    "sync", Object.class, Object.class, Set.class);
            Method slotPosition = slotClass.getDeclaredMethod("position");
            Method slotBehavior = slotClass.getDeclaredMethod("behavior");
            Method safeLoad = propellantContext.getDeclaredMethod(
                    "safeLoad", List.class, Direction.class);
            // These use getMethod, which also finds public methods inherited by the projectile
            // class.
            Method integratedChargePower = integratedPropellant.getMethod("getChargePower");
            Method integratedStress = integratedPropellant.getMethod("getStressOnCannon");
            Method isSelfPropelledProjectile = controller.getDeclaredMethod(
                    "isSelfPropelledProjectile", ItemStack.class);
            Method loadSelfPropelledProjectile = controller.getDeclaredMethod(
                    "loadSelfPropelledProjectile",
                    ServerLevel.class, BlockEntity.class, ItemStack.class, boolean.class);
            isSelfPropelledProjectile.setAccessible(true);
            loadSelfPropelledProjectile.setAccessible(true);
            isDropMortar.setAccessible(true);
            ensureFuzeTag.setAccessible(true);
            cannonSlots.setAccessible(true);
            handloadingInfo.setAccessible(true);
            withPosition.setAccessible(true);
            canLoad.setAccessible(true);
            load.setAccessible(true);
            unloadCannon.setAccessible(true);
            sync.setAccessible(true);
            slotPosition.setAccessible(true);
            slotBehavior.setAccessible(true);
            safeLoad.setAccessible(true);
            integratedChargePower.setAccessible(true);
            integratedStress.setAccessible(true);
            current = new Bindings(
                    isSelfPropelledProjectile, loadSelfPropelledProjectile,
                    isDropMortar, ensureFuzeTag,
                    cannonSlots, handloadingInfo, withPosition, canLoad,
                    load, unloadCannon, sync, slotPosition, slotBehavior,
                    safeLoad, integratedPropellant, integratedChargePower,
                    integratedStress);
            // Assigned only after every lookup and setAccessible call has succeeded.
            cachedBindings = current;
            return current;
        }
    }

    private static Object invokeStatic(
            Method method, Object... arguments
    ) throws ReflectiveOperationException {
        // A null target makes Method.invoke run a static method.
        return invoke(method, null, arguments);
    }

    private static Object invoke(
            Method method, Object target, Object... arguments
    ) throws ReflectiveOperationException {
        try {
            // Unwraps InvocationTargetException so callers see the real exception, and handlers
            // such as UserVisibleException and RuntimeException catch blocks match it.
            return method.invoke(target, arguments);
        } catch (InvocationTargetException exception) {
            Throwable cause = exception.getCause();
            if (cause instanceof ReflectiveOperationException reflective) {
                throw reflective;
            }
            if (cause instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            // A checked cause that is not reflective gets re-wrapped, so the declared throws
            // clause still holds.
            throw new ReflectiveOperationException(cause);
        }
    }

    private static Throwable unwrap(Throwable throwable) {
        Throwable current = throwable;
        // Strips every nested InvocationTargetException layer, so logs show the innermost cause
        // and not the reflection wrapper.
        while (current instanceof InvocationTargetException invocation
                && invocation.getCause() != null) {
            current = invocation.getCause();
        }
        return current;
    }

    private static ReloadResult success(ItemStack projectile, int powderCount) {
        // The item's own hover name goes between two green literals. The plural suffix follows the
        // count, so 1 gives "Charge" and 3 gives "Charges".
        Component message = Component.literal("Loaded ").withStyle(ChatFormatting.GREEN)
                .append(projectile.getHoverName())
                .append(Component.literal(" with " + powderCount + " Powder Charge"
                        + (powderCount == 1 ? "" : "s") + ".").withStyle(ChatFormatting.GREEN));
        return new ReloadResult(true, message);
    }

    private static ReloadResult unsafe(String reason) {
        // Prefixes the reason and colours it red. These results come from checks that stopped
        // before anything was loaded.
        return new ReloadResult(false, Component.literal("Cannon unsafe: " + reason)
                .withStyle(ChatFormatting.RED));
    }

    private static ReloadResult failure(String message) {
        return new ReloadResult(false, Component.literal(message).withStyle(ChatFormatting.RED));
    }

    /**
     * success tells the caller whether a load happened. The message is ready to show to the
     * player.
     */
    public record ReloadResult(boolean success, Component message) {
    }

    /**
     * A checked exception whose message is shown to the player unchanged. It is kept apart from
     * reflective and runtime failures, which go to the log instead.
     */
    private static final class UserVisibleException extends Exception {
        private UserVisibleException(String message) {
            super(message);
        }
    }

    /**
     * maxSafeStress is the truncated, non-negative value from getMaxSafeCharges. cannonEntity and
     * contraption are the objects that restoreOriginal checks by identity.
     */
    private record CannonContext(Object cannonEntity, Object contraption, Direction orientation,
                                 BlockPos startPos, int maxSafeStress, boolean dropMortar) {
    }

    /**
     * stress and chargePower are already clamped at 0 by inspectPowder.
     */
    private record PowderProfile(float stress, float chargePower, boolean canIgnite) {
    }

    /**
     * The integrated fields stay 0 unless integrated is true.
     */
    private record ProjectileProfile(
            int expectedSize, float addedChargePower, float minimumChargePower,
            boolean integrated, float integratedStress, float integratedChargePower
    ) {
    }

    /**
     * Record equality covers both position and behavior. restoreOriginal relies on it to detect a
     * changed bore.
     */
    private record SlotView(BlockPos position, Object behavior) {
    }

    /**
     * info is the position-adjusted block info returned by withPosition. It is what load receives.
     */
    private record PlannedSlot(BlockPos position, Object behavior,
                               Object info) {
    }

    /**
     * The propellant list is an immutable copy, in column order from startPos.
     */
    private record Plan(List<PlannedSlot> propellant,
                        PlannedSlot projectile) {
    }

    /**
     * Holds every Method and Class that bindings() resolves in one pass, so the reload code never
     * looks them up again.
     */
    private record Bindings(
            Method isSelfPropelledProjectile, Method loadSelfPropelledProjectile,
            Method isDropMortar, Method ensureFuzeTag,
            Method cannonSlots, Method handloadingInfo,
            Method withPosition, Method canLoad, Method load,
            Method unloadCannon, Method sync, Method slotPosition,
            Method slotBehavior, Method safeLoad,
            Class<?> integratedPropellantClass, Method integratedChargePower,
            Method integratedStress
    ) {
    }
}
