/*
 * Bootstraps the mod when the loader constructs it: it registers the server and client config
 * specs, hooks network payload registration onto the mod bus, and attaches data reload listeners
 * and command registration to the game event bus. Construction only wires these up; each listener
 * runs later, when its event fires.
 */
package com.meldelor.architectstime;

import com.meldelor.architectstime.command.ArchitectsTimeCommands;
import com.meldelor.architectstime.config.TimeClientConfig;
import com.meldelor.architectstime.config.TimeServerConfig;
import com.meldelor.architectstime.data.calendar.CalendarDefinitionReloadListener;
import com.meldelor.architectstime.data.growth.SeasonalGrowthReloadListener;
import com.meldelor.architectstime.network.TimeNetwork;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

@Mod(ArchitectsTime.MOD_ID)
public final class ArchitectsTime {
    public static final String MOD_ID = "architectstime";

    public ArchitectsTime(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.SERVER, TimeServerConfig.SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, TimeClientConfig.SPEC);
        // Network registration listens on the mod-specific bus, while the reload listeners and
        // commands below go on the global game bus.
        modBus.addListener(TimeNetwork::register);
        NeoForge.EVENT_BUS.addListener(this::addReloadListeners);
        NeoForge.EVENT_BUS.addListener(ArchitectsTimeCommands::register);
    }

    private void addReloadListeners(AddReloadListenerEvent event) {
        event.addListener(new CalendarDefinitionReloadListener());
        event.addListener(new SeasonalGrowthReloadListener());
    }
}
