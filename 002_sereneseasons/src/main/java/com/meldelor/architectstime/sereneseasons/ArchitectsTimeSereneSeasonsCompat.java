package com.meldelor.architectstime.sereneseasons;

import com.meldelor.architectstime.api.ArchitectsTimeAPI;
import com.meldelor.architectstime.api.calendar.CalendarSnapshot;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import sereneseasons.season.SeasonHandler;
import sereneseasons.season.SeasonSavedData;
import sereneseasons.season.SeasonTime;

/**
 * Drives Serene Seasons' season clock from Architect's Time.
 */
@Mod(ArchitectsTimeSereneSeasonsCompat.MOD_ID)
@EventBusSubscriber(modid = ArchitectsTimeSereneSeasonsCompat.MOD_ID)
public final class ArchitectsTimeSereneSeasonsCompat {
    public static final String MOD_ID = "architects_time_serene_seasons_compat";

    private static int packetCountdown;
    private static final Set<ResourceKey<Level>> UPDATES_PENDING = new HashSet<>();

    @SubscribeEvent
    public static void synchronize(ServerTickEvent.Post event) {
        // Bail out when there is no calendar, it is disabled, or it has no current season Serene
        // Seasons knows, so Serene Seasons keeps its own clock.
        CalendarSnapshot snapshot = ArchitectsTimeAPI.getCalendar(event.getServer()).orElse(null);
        if (snapshot == null || !snapshot.enabled() || snapshot.season().isEmpty()) return;
        int target = SeasonMapping.cycleTicks(snapshot, SeasonTime.ZERO.getSubSeasonDuration(),
                SeasonTime.ZERO.getCycleDuration());
        if (target < 0) return;
        // Season update packets are sent at most once every 20 ticks; a level changed between two
        // send slots is sent at the next one.
        boolean sendPacket = packetCountdown-- <= 0;
        if (sendPacket) packetCountdown = 19;
        for (ServerLevel level : event.getServer().getAllLevels()) {
            SeasonSavedData data = SeasonHandler.getSeasonSavedData(level);
            // Skipping unchanged levels avoids marking save data dirty on every tick.
            if (data.seasonCycleTicks != target) {
                data.seasonCycleTicks = target;
                data.setDirty();
                UPDATES_PENDING.add(level.dimension());
            }
            if (sendPacket && UPDATES_PENDING.remove(level.dimension())) SeasonHandler.sendSeasonUpdate(level);
        }
    }
}
