/*
 * Describes one named stretch of days in the calendar year, optionally tied to a season and
 * carrying display extras such as a symbol and icons.
 */
package com.meldelor.architectstime.api.calendar;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public record CalendarPeriod(
        ResourceLocation id,
        DisplayName name,
        Optional<DisplayName> shortName,
        Optional<String> symbol,
        Optional<ResourceLocation> iconItem,
        Optional<ResourceLocation> iconTexture,
        int lengthDays,
        Optional<ResourceLocation> seasonId) {
    public CalendarPeriod {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(name, "name");
        // Null optionals are turned into empty ones so accessors never return null, and lengthDays
        // must be at least 1 so that every period adds to the year length.
        shortName = shortName == null ? Optional.empty() : shortName;
        symbol = symbol == null ? Optional.empty() : symbol;
        iconItem = iconItem == null ? Optional.empty() : iconItem;
        iconTexture = iconTexture == null ? Optional.empty() : iconTexture;
        seasonId = seasonId == null ? Optional.empty() : seasonId;
        if (lengthDays <= 0) {
            throw new IllegalArgumentException("Period length must be positive");
        }
    }
}
