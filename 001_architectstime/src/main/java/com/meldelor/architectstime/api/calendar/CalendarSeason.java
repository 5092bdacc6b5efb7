/*
 * Describes a season with display details and an ordered list of phases; the phase ordering and
 * first-phase rules are enforced by the calendar definition, not here.
 */
package com.meldelor.architectstime.api.calendar;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public record CalendarSeason(
        ResourceLocation id,
        DisplayName name,
        Optional<DisplayName> shortName,
        Optional<String> symbol,
        Optional<ResourceLocation> iconItem,
        List<CalendarPhase> phases) {
    public CalendarSeason {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(name, "name");
        shortName = shortName == null ? Optional.empty() : shortName;
        symbol = symbol == null ? Optional.empty() : symbol;
        iconItem = iconItem == null ? Optional.empty() : iconItem;
        // A null phase list becomes empty, and the list is copied so that later changes made by
        // the caller do not leak into the record.
        phases = List.copyOf(phases == null ? List.of() : phases);
    }
}
