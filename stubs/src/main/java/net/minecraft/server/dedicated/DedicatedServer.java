// Stand-in for Minecraft's dedicated server: loads the mod, fires its events and runs console lines.
package net.minecraft.server.dedicated;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class DedicatedServer extends MinecraftServer {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Map<String, ServerPlayer> players = new HashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final Consumer<String> console;

    public DedicatedServer(Path serverDirectory, Consumer<String> console) {
        super(serverDirectory);
        this.console = console;
    }

    /** args[0] names the mod class, which the loader constructs before the server starts. */
    public static void main(String[] args) throws Exception {
        Class.forName(args[0]).getConstructor().newInstance();
        DedicatedServer server = new DedicatedServer(Path.of("").toAbsolutePath(), System.out::println);
        server.start();
        Scanner in = new Scanner(System.in, StandardCharsets.UTF_8);
        for (String line; in.hasNextLine() && !(line = in.nextLine().trim()).equals("stop"); ) {
            server.handle(line);
        }
        server.stop();
    }

    /**
     * Posts only these events and sets the current server, while Minecraft's start also loads the
     * world and settings.
     */
    public void start() {
        ServerLifecycleHooks.handleServerAboutToStart(this);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent());
    }

    /**
     * Only posts the event, while Minecraft also saves levels and players when it stops.
     */
    public void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
    }

    /** Runs one console line: "/command", "player /command", op, tp or where. */
    public void handle(String line) {
        String[] words = line.split(" +");
        if (line.startsWith("/")) {
            runCommand("Server", null, 4, line.substring(1));
        } else if (words.length > 1 && words[1].startsWith("/")) {
            // Operators get level 4 and others 0, while Minecraft gives an operator the level from
            // its ops entry.
            runCommand(words[0], getPlayer(words[0]), ops.contains(words[0]) ? 4 : 0, line.substring(line.indexOf('/') + 1));
        } else if (words.length == 2 && words[0].equals("op")) {
            ops.add(words[1]);
        } else if (words.length == 8 && words[0].equals("tp")) {
            ServerLevel level = getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(words[2])));
            if (level == null) {
                console.accept("Unknown dimension " + words[2]);
            } else {
                getPlayer(words[1]).teleportTo(level, Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]),
                        Float.parseFloat(words[6]), Float.parseFloat(words[7]));
            }
        } else if (words.length == 2 && words[0].equals("where")) {
            ServerPlayer player = getPlayer(words[1]);
            console.accept(words[1] + " is in " + player.level().dimension().location() + " at " + player.getX() + " " + player.getY() + " "
                    + player.getZ() + " facing " + player.getYRot() + " " + player.getXRot());
        } else if (!line.isEmpty()) {
            console.accept("Unknown: " + line);
        }
    }

    private void runCommand(String name, ServerPlayer player, int permissionLevel, String command) {
        try {
            // A failure is printed as its message alone, without the input and position marker
            // that Minecraft adds.
            dispatcher.execute(command, new CommandSourceStack(player, permissionLevel, message -> console.accept("[" + name + "] " + message.getString())));
        } catch (CommandSyntaxException e) {
            console.accept("[" + name + "] " + e.getMessage());
        }
    }

    /** A player joins on first mention, in the overworld at 0.5 64 0.5, with the offline-mode UUID of its name. */
    public ServerPlayer getPlayer(String name) {
        return players.computeIfAbsent(name, n -> {
            ServerPlayer player = new ServerPlayer(this, getLevel(Level.OVERWORLD),
                    UUID.nameUUIDFromBytes(("OfflinePlayer:" + n).getBytes(StandardCharsets.UTF_8)));
            player.teleportTo(0.5, 64, 0.5);
            return player;
        });
    }
}
