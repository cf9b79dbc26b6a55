/*
 * Holds a self-test flag read from a JVM system property, plus a tick hook taking the client.
 */
package com.ixterel.tenant.client;

import net.minecraft.client.Minecraft;

/**
 * Self-test hook, enabled with {@code -Dthetenant.selftest=true}.
 */
public final class SelfTest {
    private SelfTest() {}

    /**
     * Read once at class initialization; true only when the property's value is "true", ignoring
     * case.
     */
    public static final boolean ENABLED = Boolean.getBoolean("thetenant.selftest");

    public static void tick(Minecraft mc) {}
}
