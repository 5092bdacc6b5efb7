/*
 * Holds one seasonal growth rule and checks its values when it is built. The compact constructor
 * copies the collections into unmodifiable ones, requires at least one target, and range-checks
 * every multiplier that is present and the expected growth days. Invalid input throws
 * IllegalArgumentException, which the reload listener turns into a skipped file.
 */
package com.meldelor.architectstime.data.growth;

import java.util.List;
import java.util.OptionalDouble;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public record SeasonalGrowthRule(
        ResourceLocation id,
        int priority,
        List<GrowthTarget> targets,
        Set<ResourceLocation> preferredSeasons,
        Set<ResourceLocation> toleratedSeasons,
        OptionalDouble preferredMultiplier,
        OptionalDouble toleratedMultiplier,
        OptionalDouble outOfSeasonMultiplier,
        OptionalDouble protectedMultiplier,
        OptionalDouble baseExpectedGrowthDays) {
    public SeasonalGrowthRule {
        // Copies are made before the empty check, so the check reads the stored list; List.copyOf
        // and Set.copyOf also reject null elements.
        targets = List.copyOf(targets);
        preferredSeasons = Set.copyOf(preferredSeasons);
        toleratedSeasons = Set.copyOf(toleratedSeasons);
        if (targets.isEmpty()) {
            throw new IllegalArgumentException("Growth rule requires at least one target");
        }
        // Each present multiplier must lie in [0, 8]; an absent one passes and falls back to
        // config defaults at use time.
        validate(preferredMultiplier);
        validate(toleratedMultiplier);
        validate(outOfSeasonMultiplier);
        validate(protectedMultiplier);
        // NaN, infinity, zero and negative day counts are rejected. This keeps the later division
        // in the growth estimate positive and finite.
        if (baseExpectedGrowthDays.isPresent()
                && (!Double.isFinite(baseExpectedGrowthDays.getAsDouble()) || baseExpectedGrowthDays.getAsDouble() <= 0.0)) {
            throw new IllegalArgumentException("Expected growth days must be positive");
        }
    }

    private static void validate(OptionalDouble value) {
        // The negated isFinite catches NaN, which the < and > comparisons alone would let through.
        if (value.isPresent()
                && (!Double.isFinite(value.getAsDouble()) || value.getAsDouble() < 0.0 || value.getAsDouble() > 8.0)) {
            throw new IllegalArgumentException("Growth multiplier must be in [0, 8]");
        }
    }
}
