/*
 * Holds the server, the old and new calendar snapshots, and the reason for the change, as a
 * NeoForge bus Event. All four are exposed as public final fields, set once by the constructor
 * with no null checks.
 */
package com.meldelor.architectstime.api.event;

import com.meldelor.architectstime.api.calendar.CalendarSnapshot;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

public final class CalendarSeasonChangedEvent extends Event {
    public final MinecraftServer server;
    public final CalendarSnapshot oldSnapshot;
    public final CalendarSnapshot newSnapshot;
    public final CalendarAdvancementReason reason;

    public CalendarSeasonChangedEvent(MinecraftServer server, CalendarSnapshot oldSnapshot, CalendarSnapshot newSnapshot,
                                      CalendarAdvancementReason reason) {
        this.server = server;
        this.oldSnapshot = oldSnapshot;
        this.newSnapshot = newSnapshot;
        this.reason = reason;
    }
}
