/*
 * Names one day of the week with an optional short name, symbol and icon; the constructor requires
 * an ID and a name, and turns null optionals into empty ones so accessors never return null.
 */
package com.meldelor.architectstime.api.calendar;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public record CalendarWeekday(
        ResourceLocation id,
        DisplayName name,
        Optional<DisplayName> shortName,
        Optional<String> symbol,
        Optional<ResourceLocation> iconItem) {
    public CalendarWeekday {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(name, "name");
        shortName = shortName == null ? Optional.empty() : shortName;
        symbol = symbol == null ? Optional.empty() : symbol;
        iconItem = iconItem == null ? Optional.empty() : iconItem;
    }
}
