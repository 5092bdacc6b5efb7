/*
 * Names a fractional slice of a season, with a start in [0, 1) and an optional end that lies after
 * the start and is at most 1.
 */
package com.meldelor.architectstime.api.calendar;

import java.util.Objects;
import java.util.OptionalDouble;

import net.minecraft.resources.ResourceLocation;

public record CalendarPhase(ResourceLocation id, DisplayName name, double start, OptionalDouble end) {
    /**
     * Shortcut constructor for an open-ended phase that has no end.
     */
    public CalendarPhase(ResourceLocation id, DisplayName name, double start) {
        this(id, name, start, OptionalDouble.empty());
    }

    public CalendarPhase {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(name, "name");
        if (!Double.isFinite(start) || start < 0.0D || start >= 1.0D) {
            throw new IllegalArgumentException("Phase start must be finite and in [0, 1)");
        }
        end = end == null ? OptionalDouble.empty() : end;
        // For example, start 0.5 with end 0.5 is rejected while end 1.0 is allowed; NaN fails the
        // isFinite check.
        if (end.isPresent() && (!Double.isFinite(end.getAsDouble())
                || end.getAsDouble() <= start || end.getAsDouble() > 1.0D)) {
            throw new IllegalArgumentException("Phase end must be finite, after start, and at most 1");
        }
    }
}
