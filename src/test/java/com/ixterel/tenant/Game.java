package com.ixterel.tenant;

import com.ixterel.tenant.haunt.HauntDirector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

/** Drives the launcher as a person would; one game folder per test run. */
public final class Game {
    private static Path dir;

    private Game() {}

    /** A new server and world for Dev, with the default config and no haunting saved. */
    public static void fresh() {
        try {
            if (dir == null) dir = Files.createTempDirectory("thetenant");
            if (Main.server != null) Main.stop();
            Files.deleteIfExists(dir.resolve("world/thetenant.json"));
            Files.deleteIfExists(dir.resolve("config/thetenant.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        HauntDirector.get().setPaused(false);
        Main.boot(dir);
        TenantConfig.load();
    }

    public static Path dir() { return dir; }

    /** Runs the verbs and returns what they printed. */
    public static String run(String... verbs) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            for (String v : verbs) Main.exec(v);
        } finally {
            System.setOut(old);
        }
        String out = buf.toString(StandardCharsets.UTF_8);
        old.print(out);
        return out;
    }
}
