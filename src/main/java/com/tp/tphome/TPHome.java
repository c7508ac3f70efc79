/*
 * Wires the mod into the NeoForge event bus so that home data is loaded from disk when the server
 * starts, the home commands are added whenever commands are registered, and the data is written
 * back when the server stops.
 */
package com.tp.tphome;

import com.mojang.logging.LogUtils;
import com.tp.tphome.command.HomeCommands;
import com.tp.tphome.data.HomeStorage;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

import org.slf4j.Logger;

@Mod(TPHome.MODID)
public class TPHome {
    public static final String MODID = "tphome";
    public static final Logger LOGGER = LogUtils.getLogger();

    public TPHome() {
        // Register the class for NeoForge events
        NeoForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        HomeStorage.initOnServerStarting();
        LOGGER.info("TPHome server starting; storage initialised");
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        HomeCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Writes the whole in-memory map once more; if loading failed or never ran, save() has no
        // file path and does nothing.
        HomeStorage.get().save();
    }
}
