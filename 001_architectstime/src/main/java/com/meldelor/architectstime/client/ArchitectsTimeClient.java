/*
 * On client setup, registers NeoForge's generic configuration screen as this mod's config screen
 * and, only when FTB Chunks is loaded, adds the calendar minimap component.
 */
package com.meldelor.architectstime.client;

import com.meldelor.architectstime.compat.ftbchunks.CalendarMinimapComponent;

import dev.ftb.mods.ftbchunks.client.FTBChunksClient;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@EventBusSubscriber(modid = "architectstime", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ArchitectsTimeClient {
    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        ModList.get().getModContainerById("architectstime")
            .orElseThrow()
            .registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        if (ModList.get().isLoaded("ftbchunks")) {
            // enqueueWork runs this on the main client thread rather than the parallel setup
            // thread; the order matters because setupComponents runs only after the calendar
            // component is registered.
            event.enqueueWork(() -> {
                CalendarMinimapComponent.register();
                FTBChunksClient.INSTANCE.setupComponents();
            });
        }
    }

    private ArchitectsTimeClient() {
    }
}
