/*
 * Checks TenantConfig.load against files written to TenantConfig.path(). It covers out-of-range
 * values, which are clamped, and a malformed file, which falls back to the defaults and is written
 * back.
 */
package com.ixterel.tenant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigTest {
    @BeforeEach
    void start() { Game.fresh(); }

    @Test
    void loadClampsEveryBoundedValue() throws Exception {
        // Worked clamps: pace 100 becomes 50, intensity -1 becomes 0.05, maxStage 1 is raised to
        // minStage 3, and jumpscareDamage 99 becomes 40.
        Files.writeString(TenantConfig.path(),
            "{\"pace\": 100, \"intensity\": -1, \"minStage\": 3, \"maxStage\": 1, \"jumpscareDamage\": 99}");
        TenantConfig.load();
        TenantConfig c = TenantConfig.get();
        assertEquals(50, c.pace);
        assertEquals(0.05, c.intensity);
        assertEquals(3, c.minStage);
        assertEquals(3, c.maxStage);
        assertEquals(40f, c.jumpscareDamage);
    }

    @Test
    void aBrokenFileFallsBackToDefaultsAndIsRewritten() throws Exception {
        // Truncated JSON: the 3 inside it is not kept, pace is the default 1.0, and the file is
        // rewritten with that value.
        Files.writeString(TenantConfig.path(), "{\"pace\": 3, broken");
        TenantConfig.load();
        assertEquals(1.0, TenantConfig.get().pace);
        assertTrue(Files.readString(TenantConfig.path()).contains("\"pace\": 1.0"));
    }
}
