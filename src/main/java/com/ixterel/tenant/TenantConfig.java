/*
 * Holds the mod's settings as public fields, which Gson maps to JSON keys by field name, and keeps
 * one shared instance. load() reads the file into a new instance, or falls back to defaults when
 * the file is missing, unreadable or empty. It then clamps the numbers into range and writes the
 * result back through save(). Keys missing from the file keep their field defaults, because Gson
 * builds the object with the no-argument constructor.
 */
package com.ixterel.tenant;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/** JSON config persisted to {@code config/thetenant.json}. */
public final class TenantConfig {
    /** Master switch. */
    public boolean enabled = true;
    /** Pace multiplier, 1.0 = normal; clamped to 0.05..50. */
    public double pace = 1.0;
    /** Intensity multiplier, 1.0 = normal; clamped to 0.05..20. */
    public double intensity = 1.0;
    /** Haunting stages the Tenant is allowed to reach (0..4). */
    public int minStage = 0;
    /**
     * Clamped to at least minStage and at most 4.
     */
    public int maxStage = 4;

    public boolean jumpscares = true;
    /**
     * Clamped to 0..40 on load.
     */
    public float jumpscareDamage = 6.0f;
    public boolean jumpscareCanKill = false;
    public boolean chases = true;
    public boolean worldChanges = true;
    public boolean signs = true;
    public boolean messages = true;
    public boolean darknessEffect = true;
    public boolean screenFlashes = true;
    public boolean cameraShake = true;
    public boolean ignoreCreative = true;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Starts as defaults, so get() before load() returns default values.
     */
    private static TenantConfig instance = new TenantConfig();

    public static TenantConfig get() {
        return instance;
    }

    public static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("thetenant.json");
    }

    public static void load() {
        Path p = path();
        TenantConfig c = null;
        // With no file, c stays null; a read or parse failure is logged and also leaves c null.
        if (Files.exists(p)) {
            try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
                c = GSON.fromJson(r, TenantConfig.class);
            } catch (Exception e) {
                TheTenant.LOGGER.warn("Config illisible ({}), valeurs par défaut utilisées", e.toString());
            }
        }
        // An empty file also yields null from Gson, which falls back to defaults here.
        instance = c == null ? new TenantConfig() : c;
        instance.clamp();
        // This also runs after a failed read, so an unreadable file is replaced by the defaults on
        // disk.
        save(); // writes back any newly added fields
    }

    public static void save() {
        try {
            // Creates the config folder if it is missing; any failure here or while writing is
            // logged, not thrown.
            Files.createDirectories(path().getParent());
            try (Writer w = Files.newBufferedWriter(path(), StandardCharsets.UTF_8)) {
                GSON.toJson(instance, w);
            }
        } catch (Exception e) {
            TheTenant.LOGGER.warn("Impossible d'écrire la config : {}", e.toString());
        }
    }

    private void clamp() {
        // Example: a pace of 100 becomes 50, and a pace of 0 becomes 0.05.
        pace = Math.max(0.05, Math.min(pace, 50));
        intensity = Math.max(0.05, Math.min(intensity, 20));
        minStage = Math.max(0, Math.min(minStage, 4));
        // minStage is clamped first so it can serve as the lower bound here. Example: minStage 6
        // becomes 4, then a maxStage of 2 becomes max(4, 2) = 4.
        maxStage = Math.max(minStage, Math.min(maxStage, 4));
        jumpscareDamage = Math.max(0, Math.min(jumpscareDamage, 40));
    }
}
