/*
 * Carries the server, the snapshots from before and after, an amount and a reason, as a NeoForge
 * bus Event. Unlike the sibling events, its fields are private and read through accessor methods.
 * The amount is stored as given, with no check of sign or size, and no argument is checked for
 * null.
 */
package com.meldelor.architectstime.api.event;

import com.meldelor.architectstime.api.calendar.CalendarSnapshot;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

public final class CalendarTimeAdvancedEvent extends Event {
    private final MinecraftServer server;
    private final CalendarSnapshot oldSnapshot;
    private final CalendarSnapshot newSnapshot;
    private final long amount;
    private final CalendarAdvancementReason reason;

    public CalendarTimeAdvancedEvent(MinecraftServer server,
                                     CalendarSnapshot oldSnapshot,
                                     CalendarSnapshot newSnapshot,
                                     long amount,
                                     CalendarAdvancementReason reason) {
        this.server = server;
        this.oldSnapshot = oldSnapshot;
        this.newSnapshot = newSnapshot;
        this.amount = amount;
        this.reason = reason;
    }

    public MinecraftServer server() { return server; }
    public CalendarSnapshot oldSnapshot() { return oldSnapshot; }
    public CalendarSnapshot newSnapshot() { return newSnapshot; }
    public long amount() { return amount; }
    public CalendarAdvancementReason reason() { return reason; }
}
