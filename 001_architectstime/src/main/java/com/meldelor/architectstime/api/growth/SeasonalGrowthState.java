/*
 * Immutable record that sums up one block's seasonal growth situation: the matched rule and
 * classification, the season, protection, the configured and effective multipliers, the growth
 * adapter and whether an estimate exists.
 */
package com.meldelor.architectstime.api.growth;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public record SeasonalGrowthState(boolean configured, Optional<ResourceLocation> ruleId, GrowthClassification classification, Optional<ResourceLocation> currentSeasonId, boolean protectedCrop, Optional<ResourceLocation> protectionProviderId, double configuredMultiplier, double effectiveMultiplier, Optional<ResourceLocation> growthAdapterId, boolean estimateAvailable) {
    /**
     * Used when no rule applies. It keeps only the given season, uses classification UNCONFIGURED
     * and sets both multipliers to 1.0.
     */
    public static SeasonalGrowthState unconfigured(Optional<ResourceLocation> season) {
        return new SeasonalGrowthState(false, Optional.empty(), GrowthClassification.UNCONFIGURED, season, false, Optional.empty(), 1.0, 1.0, Optional.empty(), false);
    }
}
