// Stand-in for Create Big Cannons' IntegratedPropellantProjectile: a shell carrying its own propellant.
package rbasamoyai.createbigcannons.munitions.big_cannon.propellant;

public interface IntegratedPropellantProjectile {
    float getChargePower();

    float getStressOnCannon();
}
