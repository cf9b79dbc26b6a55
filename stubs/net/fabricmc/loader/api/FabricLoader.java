// Stand-in for Fabric Loader's FabricLoader (Fabric is not available here): the game folder and its config folder.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path gameDir = Path.of(".");

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    public void setGameDir(Path dir) { gameDir = dir; }
    public Path getGameDir() { return gameDir; }
    public Path getConfigDir() { return gameDir.resolve("config"); }
}
