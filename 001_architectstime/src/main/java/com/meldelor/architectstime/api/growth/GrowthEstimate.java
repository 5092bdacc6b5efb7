/*
 * Immutable record pairing the expected remaining duration and its source id with maturity
 * progress and a future-season flag.
 */
package com.meldelor.architectstime.api.growth;

import com.meldelor.architectstime.api.duration.CalendarDuration;

import net.minecraft.resources.ResourceLocation;

public record GrowthEstimate(CalendarDuration expectedRemainingDuration, ResourceLocation source, double maturityProgress, boolean futureSeasonChangesMayAffectEstimate) {}
