/*
 * Keeps every player's homes and home limit in one in-memory map and mirrors it to a
 * pretty-printed JSON file under the server directory. load() must run first to set the file path;
 * until then, or after a failed read, save() writes nothing. setLimit, addHome and a successful
 * deleteHome each call save() at once, rewriting the whole file. Home names are lowercased on
 * every add, delete and lookup, so names that differ only by case refer to the same home.
 */
package com.tp.tphome.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.tp.tphome.TPHome;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Singleton storing homes in tphome/homes.json inside the server directory.
 */
public class HomeStorage {
    private static final String FILE_NAME = "tphome/homes.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Map<UUID, PlayerData> data = new HashMap<>();
    private Path dataFile;

    private HomeStorage() {}

    private static final class Holder {
        /**
         * Created on the first call to get(), through the holder-class idiom that relies on class
         * initialisation for a single instance.
         */
        static final HomeStorage INSTANCE = new HomeStorage();
    }

    public static HomeStorage get() { return Holder.INSTANCE; }

    /** Load data from disk, called on ServerStarting. */
    public void load(MinecraftServer server) {
        try {
            this.dataFile = server.getServerDirectory().resolve(FILE_NAME);
            // On first run the folder is created and an empty map is written, so the file exists
            // from then on.
            if (Files.notExists(dataFile)) {
                Files.createDirectories(dataFile.getParent());
                save();
                return;
            }
            String json = Files.readString(dataFile);
            // A blank file, or one holding JSON null, leaves the in-memory map unchanged.
            if (!json.isBlank()) {
                Type type = new TypeToken<Map<UUID, PlayerData>>(){}.getType();
                Map<UUID, PlayerData> loaded = GSON.fromJson(json, type);
                if (loaded != null) {
                    // Clearing before copying makes a reload replace earlier entries instead of
                    // merging with them.
                    this.data.clear();
                    this.data.putAll(loaded);
                }
            }
        } catch (IOException | JsonParseException e) {
            // A file that cannot be read is kept as it is: with dataFile unset, save() writes nothing.
            this.dataFile = null;
            TPHome.LOGGER.error("Could not read {}; home changes will not be saved", FILE_NAME, e);
        }
    }

    /** Save to disk. */
    public void save() {
        if (dataFile == null) return;
        try {
            Files.writeString(dataFile, GSON.toJson(data));
        } catch (IOException e) {
            TPHome.LOGGER.error("Could not save {}", FILE_NAME, e);
        }
    }

    public Map<String, HomeLocation> getHomes(UUID player) {
        // Returns the live map, not a copy, so the caller sees later changes to this player's
        // homes.
        return data.computeIfAbsent(player, k -> new PlayerData()).homes;
    }

    public int getLimit(UUID player) {
        return data.computeIfAbsent(player, k -> new PlayerData()).limit;
    }

    public void setLimit(UUID player, int limit) {
        data.computeIfAbsent(player, k -> new PlayerData()).limit = limit;
        save();
    }

    public boolean addHome(UUID player, String name, HomeLocation location) {
        PlayerData pd = data.computeIfAbsent(player, k -> new PlayerData());
        // At the limit only a new name is refused; a held name is replaced.
        if (pd.homes.size() >= pd.limit && !pd.homes.containsKey(name.toLowerCase())) return false;
        // Example: with the default limit 5 and five homes, adding 'Farm' is refused, while adding
        // 'BASE' over an existing 'base' replaces it.
        pd.homes.put(name.toLowerCase(), location);
        save();
        return true;
    }

    public boolean deleteHome(UUID player, String name) {
        // Uses get instead of computeIfAbsent, so deleting or looking up for an unknown player
        // adds no record.
        PlayerData pd = data.get(player);
        if (pd == null) return false;
        boolean removed = pd.homes.remove(name.toLowerCase()) != null;
        if (removed) save();
        return removed;
    }

    public HomeLocation getHome(UUID player, String name) {
        PlayerData pd = data.get(player);
        if (pd == null) return null;
        // Returns null when the player has no record or no home of that name.
        return pd.homes.get(name.toLowerCase());
    }

    // Inner class for serialization
    private static class PlayerData {
        /**
         * Default limit for a new player; Gson builds records through the no-argument constructor,
         * so a stored record whose JSON lacks limit also gets 5.
         */
        public int limit = 5;
        public Map<String, HomeLocation> homes = new HashMap<>();
    }

    // Helper called from TPHome
    public static void initOnServerStarting() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Without a running server no path is set, so saves stay disabled.
        if (server != null) {
            HomeStorage.get().load(server);
        }
    }
}
