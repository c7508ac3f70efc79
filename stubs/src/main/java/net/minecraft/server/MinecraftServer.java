// Stand-in for Minecraft's MinecraftServer: its directory and its three levels.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Path serverDirectory;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new HashMap<>();

    public MinecraftServer(Path serverDirectory) {
        this.serverDirectory = serverDirectory;
        // Only these three levels exist, where Minecraft builds its levels from the world's
        // dimension settings.
        for (String name : new String[] {"overworld", "the_nether", "the_end"}) {
            ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(name));
            levels.put(key, new ServerLevel(key));
        }
    }

    public Path getServerDirectory() { return serverDirectory; }

    /** Null for a dimension that this server lacks. */
    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }
}
