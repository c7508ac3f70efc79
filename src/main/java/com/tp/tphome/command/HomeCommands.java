/*
 * Defines five chat commands and carries each one out against the shared HomeStorage singleton,
 * keyed by the calling player's UUID. Every handler first requires a player source, reads its
 * argument, asks the storage to change or look up data, and reports the outcome as a coloured
 * success or red failure message, returning 1 or 0 as the command result. Teleporting goes through
 * a reflective search for a level-changing method on ServerPlayer, falling back to an in-level
 * teleport when none can be called.
 */
package com.tp.tphome.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.tp.tphome.data.HomeLocation;
import com.tp.tphome.data.HomeStorage;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Registers and implements /sethome, /deletehome, /gohome and related commands.
 */
public class HomeCommands {

    /**
     * Builds each command from a literal; the four player commands need permission level 0, so any
     * source passes, while /sethomelimit needs level 2 and its parser rejects values outside 1 to
     * 100 before the handler runs. word() accepts a single unquoted token, so home names cannot
     * contain spaces.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // /sethome <name>
        dispatcher.register(Commands.literal("sethome")
                .requires(cs -> cs.hasPermission(0))
                .then(Commands.argument("name", StringArgumentType.word())
                        .executes(HomeCommands::setHome)));

        // /deletehome <name>
        dispatcher.register(Commands.literal("deletehome")
                .requires(cs -> cs.hasPermission(0))
                .then(Commands.argument("name", StringArgumentType.word())
                        .executes(HomeCommands::deleteHome)));

        // /gohome <name>
        dispatcher.register(Commands.literal("gohome")
                .requires(cs -> cs.hasPermission(0))
                .then(Commands.argument("name", StringArgumentType.word())
                        .executes(HomeCommands::goHome)));

        // /homelist
        dispatcher.register(Commands.literal("homelist")
                .requires(cs -> cs.hasPermission(0))
                .executes(HomeCommands::homeList));

        // /sethomelimit <number> (op only, level 2)
        dispatcher.register(Commands.literal("sethomelimit")
                .requires(cs -> cs.hasPermission(2))
                .then(Commands.argument("limit", IntegerArgumentType.integer(1, 100))
                        .executes(HomeCommands::setHomeLimit)));
    }

    private static int setHome(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Throws a CommandSyntaxException when the command comes from a non-player source such as
        // the console, so only players reach the storage.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        String name = StringArgumentType.getString(ctx, "name");
        HomeStorage storage = HomeStorage.get();
        // Records the block the player stands in rather than the exact position, plus head yaw and
        // pitch; false means the limit was reached for a new name, since an existing name is
        // overwritten.
        boolean ok = storage.addHome(player.getUUID(), name,
                new HomeLocation(player.level().dimension(), player.blockPosition(), player.getYHeadRot(), player.getXRot()));
        if (ok) {
            ctx.getSource().sendSuccess(() -> Component.literal("Home '" + name + "' set.").withStyle(ChatFormatting.GREEN), false);
            return 1;
        } else {
            ctx.getSource().sendFailure(Component.literal("Home limit reached!").withStyle(ChatFormatting.RED));
            return 0;
        }
    }

    private static int deleteHome(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        String name = StringArgumentType.getString(ctx, "name");
        HomeStorage storage = HomeStorage.get();
        // The storage lowercases names, so '/deletehome Base' removes a home that was set as
        // 'base'.
        if (storage.deleteHome(player.getUUID(), name)) {
            ctx.getSource().sendSuccess(() -> Component.literal("Home '" + name + "' deleted.").withStyle(ChatFormatting.GREEN), false);
            return 1;
        } else {
            ctx.getSource().sendFailure(Component.literal("Home not found.").withStyle(ChatFormatting.RED));
            return 0;
        }
    }

    private static int goHome(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        String name = StringArgumentType.getString(ctx, "name");
        HomeStorage storage = HomeStorage.get();
        HomeLocation loc = storage.getHome(player.getUUID(), name);
        if (loc == null) {
            ctx.getSource().sendFailure(Component.literal("Home not found.").withStyle(ChatFormatting.RED));
            return 0;
        }
        // A home saved in a dimension that the running server does not have resolves to null here.
        ServerLevel targetLevel = player.getServer().getLevel(loc.levelKey());
        if (targetLevel == null) {
            ctx.getSource().sendFailure(Component.literal("Invalid dimension for home.").withStyle(ChatFormatting.RED));
            return 0;
        }
        // Adds 0.5 to x and z to land in the centre of the stored block while y stays on the
        // block's floor, e.g. block (10, 64, -3) gives (10.5, 64.0, -2.5).
        double tx = loc.blockPos().getX() + 0.5;
        double ty = loc.blockPos().getY();
        double tz = loc.blockPos().getZ() + 0.5;
        float yaw = loc.yaw();
        float pitch = loc.pitch();
        boolean teleported = reflectTeleport(player, targetLevel, tx, ty, tz, yaw, pitch);
        if (!teleported) {
            // fallback: if same dimension, use teleportTo(x,y,z) and set rotations
            if (player.serverLevel() == targetLevel) {
                // This teleportTo takes no rotation, so yaw and pitch are applied afterwards, with
                // head yaw matched to body yaw.
                player.teleportTo(tx, ty, tz);
                player.setYRot(yaw);
                player.setXRot(pitch);
                player.setYHeadRot(yaw);
            } else {
                ctx.getSource().sendFailure(Component.literal("Teleport failed on this MC version.").withStyle(ChatFormatting.RED));
                return 0;
            }
        }
        ctx.getSource().sendSuccess(() -> Component.literal("Teleported to home '" + name + "'.").withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Uses reflection to find a compatible teleport method on ServerPlayer across versions.
     * Tries signatures:
     *  (ServerLevel, double, double, double, Set, float, float)
     *  (ServerLevel, double, double, double, float, float)
     *  (ServerLevel, double, double, double)
     */
    private static boolean reflectTeleport(ServerPlayer player, ServerLevel level, double x, double y, double z, float yaw, float pitch) {
        try {
            // getMethods returns public methods, inherited ones included, in no fixed order, so
            // whichever matching method comes first is called and the first successful invoke ends
            // the search.
            for (Method m : ServerPlayer.class.getMethods()) {
                Class<?>[] ps = m.getParameterTypes();
                if (ps.length == 7 && ps[0] == ServerLevel.class && ps[1] == double.class && ps[2] == double.class && ps[3] == double.class
                        && Set.class.isAssignableFrom(ps[4]) && ps[5] == float.class && ps[6] == float.class) {
                    // Passes an empty set for the fifth argument, since the check only requires
                    // that parameter to be some kind of Set.
                    m.invoke(player, level, x, y, z, Collections.emptySet(), yaw, pitch);
                    return true;
                } else if (ps.length == 6 && ps[0] == ServerLevel.class && ps[1] == double.class && ps[2] == double.class && ps[3] == double.class
                        && ps[4] == float.class && ps[5] == float.class) {
                    m.invoke(player, level, x, y, z, yaw, pitch);
                    return true;
                } else if (ps.length == 4 && ps[0] == ServerLevel.class && ps[1] == double.class && ps[2] == double.class && ps[3] == double.class) {
                    // This shape has no rotation parameters, so yaw and pitch are dropped on this
                    // path.
                    m.invoke(player, level, x, y, z);
                    return true;
                }
            }
        } catch (Throwable t) {
            // swallow, we'll try fallback
        }
        // Reached when no method matched or an invoke threw, for example on an access or argument
        // error, which sends goHome to its same-level fallback.
        return false;
    }

    private static int homeList(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // getHomes creates an empty record with the default limit for a player without one, so the
        // listing never fails; that record reaches the file only when a later call saves the map.
        Map<String, HomeLocation> homes = HomeStorage.get().getHomes(player.getUUID());
        int limit = HomeStorage.get().getLimit(player.getUUID());
        // Shows count over limit, e.g. 'Homes (2/5): base, mine'; names appear in HashMap order,
        // not sorted, and the count can exceed the limit after the limit is lowered.
        ctx.getSource().sendSuccess(() -> Component.literal("Homes (" + homes.size() + "/" + limit + "): " + String.join(", ", homes.keySet())).withStyle(ChatFormatting.AQUA), false);
        return 1;
    }

    private static int setHomeLimit(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        int limit = IntegerArgumentType.getInteger(ctx, "limit");
        // Changes the limit of the player running the command; a lower limit removes no homes, it
        // only stops new names from being added.
        HomeStorage.get().setLimit(player.getUUID(), limit);
        ctx.getSource().sendSuccess(() -> Component.literal("Home limit set to " + limit + ".").withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

}
