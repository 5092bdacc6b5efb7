/*
 * Carries the server, the calendar snapshots before and after a change, and the reason for it, as
 * a NeoForge bus Event. All four are public final fields set once by the constructor and never
 * checked for null.
 */
package com.meldelor.architectstime.api.event;

import com.meldelor.architectstime.api.calendar.CalendarSnapshot;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

public final class CalendarDayChangedEvent extends Event {
    public final MinecraftServer server;
    public final CalendarSnapshot oldSnapshot;
    public final CalendarSnapshot newSnapshot;
    public final CalendarAdvancementReason reason;

    public CalendarDayChangedEvent(MinecraftServer server, CalendarSnapshot oldSnapshot, CalendarSnapshot newSnapshot,
                                   CalendarAdvancementReason reason) {
        this.server = server;
        this.oldSnapshot = oldSnapshot;
        this.newSnapshot = newSnapshot;
        this.reason = reason;
    }
}
