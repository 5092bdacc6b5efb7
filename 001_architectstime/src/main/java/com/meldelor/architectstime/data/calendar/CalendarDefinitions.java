/*
 * Holds the published calendars as a single immutable map that readers fetch without locking;
 * replace swaps in a copy, so later changes to the caller's map are not seen.
 */
package com.meldelor.architectstime.data.calendar;

import com.meldelor.architectstime.api.calendar.CalendarDefinition;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.resources.ResourceLocation;

/** Atomically-published view of validated datapack calendars. */
public final class CalendarDefinitions {
    /**
     * Starts empty, so lookups before the first reload find nothing.
     */
    private static final AtomicReference<Map<ResourceLocation, CalendarDefinition>> CURRENT =
            new AtomicReference<>(Map.of());

    public static Map<ResourceLocation, CalendarDefinition> all() { return CURRENT.get(); }
    public static Optional<CalendarDefinition> find(ResourceLocation id) {
        return Optional.ofNullable(CURRENT.get().get(id));
    }

    static void replace(Map<ResourceLocation, CalendarDefinition> definitions) {
        // Map.copyOf rejects null keys or values; readers holding an older map keep seeing it
        // unchanged.
        CURRENT.set(Map.copyOf(definitions));
    }
    private CalendarDefinitions() { }
}
