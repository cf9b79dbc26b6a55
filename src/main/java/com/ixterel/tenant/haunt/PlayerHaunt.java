package com.ixterel.tenant.haunt;

/** État de hantise persistant, par joueur. */
public final class PlayerHaunt {
    /** Temps de jeu cumulé, en ticks. */
    public long playTicks;
    /** Palier forcé ; -1 = géré par la progression. */
    public int forcedStage = -1;

    /** Compteurs d'apparitions, de jumpscares et de poursuites. */
    public int sightings;
    public int jumpscares;
    public int chases;
    /** Colère : augmente quand la présence est frappée. */
    public int anger;
    /** Index de rotation des panneaux et des messages. */
    public int signIndex;
    public int wordsIndex;

    // --- Éphémères, non sauvegardés ---
    public transient long nextEventTick;
    /**
     * Set far in the past so that cooldowns have already expired when now starts at 0.
     */
    public transient long lastSightingTick = -100_000;
    public transient long lastChaseTick = -100_000;
    public transient long lastJumpscareTick = -100_000;
    public transient long lastWorldChangeTick = -100_000;
    /** Entité de présence en scène, par id réseau, -1 si aucune. */
    public transient int activeTenant = -1;
    public transient boolean wokeUp;
    public transient long nextHeartbeat;

    /**
     * 24000 ticks per Minecraft day.
     */
    public double days() { return playTicks / 24000.0; }
}
