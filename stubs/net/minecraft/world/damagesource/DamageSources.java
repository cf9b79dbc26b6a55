// Stand-in for Minecraft's DamageSources (the game is not available here): makes attack damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource mobAttack(LivingEntity attacker) { return new DamageSource("mob attack", attacker); }

    public DamageSource playerAttack(Player attacker) { return new DamageSource("player attack", attacker); }
}
