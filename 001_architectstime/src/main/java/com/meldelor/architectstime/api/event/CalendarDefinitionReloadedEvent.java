/*
 * Hands listeners the calendar definitions from before and after a reload, keyed by resource
 * location, as a NeoForge bus Event. The constructor keeps unmodifiable Map.copyOf copies, so
 * later edits to the caller's maps do not show through, and a null map, key or value throws
 * NullPointerException.
 */
package com.meldelor.architectstime.api.event;

import com.meldelor.architectstime.api.calendar.CalendarDefinition;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public final class CalendarDefinitionReloadedEvent extends Event {
    private final Map<ResourceLocation, CalendarDefinition> oldDefinitions;
    private final Map<ResourceLocation, CalendarDefinition> newDefinitions;

    public CalendarDefinitionReloadedEvent(Map<ResourceLocation, CalendarDefinition> oldDefinitions,
                                           Map<ResourceLocation, CalendarDefinition> newDefinitions) {
        this.oldDefinitions = Map.copyOf(oldDefinitions);
        this.newDefinitions = Map.copyOf(newDefinitions);
    }

    public Map<ResourceLocation, CalendarDefinition> oldDefinitions() { return oldDefinitions; }
    public Map<ResourceLocation, CalendarDefinition> newDefinitions() { return newDefinitions; }
}
