/*
 * Immutable value describing the calendar at one moment: absolute tick and day counts, position
 * within the year, the current period, weekday and week counters, clock time and a day flag. The
 * season-related fields are optional because a period need not belong to a season.
 */
package com.meldelor.architectstime.api.calendar;

import com.meldelor.architectstime.api.clock.MinecraftClockTime;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public record CalendarSnapshot(
        ResourceLocation calendarId,
        boolean enabled,
        long absoluteCalendarTicks,
        long absoluteDay,
        long year,
        long dayWithinYear,
        CalendarPeriod period,
        int periodIndex,
        int dayWithinPeriod,
        Optional<CalendarSeason> season,
        Optional<CalendarPhase> seasonPhase,
        Optional<Long> dayWithinSeason,
        double seasonProgress,
        CalendarWeekday weekday,
        int weekdayIndex,
        long weekWithinPeriod,
        Optional<Long> weekWithinSeason,
        long weekWithinYear,
        MinecraftClockTime clockTime,
        boolean day) {}
