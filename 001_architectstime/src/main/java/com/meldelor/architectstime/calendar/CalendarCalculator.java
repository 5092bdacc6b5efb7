/*
 * Turns a count of calendar ticks, plus the world's day time, into a CalendarSnapshot for a
 * calendar definition. The ticks become an absolute day, which is split into a zero-based year and
 * a day of the year. That day is then placed in the period list, and the season is widened to
 * cover adjacent periods that share its id. The phase, the weekday and the three week counters are
 * derived from those positions. The clock and the day/night flag depend only on the world day
 * time.
 */
package com.meldelor.architectstime.calendar;

import com.meldelor.architectstime.api.calendar.CalendarDefinition;
import com.meldelor.architectstime.api.calendar.CalendarPeriod;
import com.meldelor.architectstime.api.calendar.CalendarPhase;
import com.meldelor.architectstime.api.calendar.CalendarSeason;
import com.meldelor.architectstime.api.calendar.CalendarSnapshot;
import com.meldelor.architectstime.api.calendar.CalendarWeekday;
import com.meldelor.architectstime.api.clock.MinecraftClockTime;
import com.meldelor.architectstime.api.duration.TimeConstants;

import java.util.Optional;

public final class CalendarCalculator {
    public static CalendarSnapshot snapshot(CalendarDefinition definition, long calendarTicks, long globalDayTime) {
        return snapshot(definition, calendarTicks, globalDayTime, true);
    }

    /**
     * Precondition: the period lengths must add up to at least daysPerYear, or the period walk
     * runs past the list. Counts that start at zero are turned into one-based values only when the
     * snapshot is built.
     */
    public static CalendarSnapshot snapshot(CalendarDefinition definition, long calendarTicks, long globalDayTime, boolean enabled) {
        if (calendarTicks < 0) throw new IllegalArgumentException("Calendar ticks cannot be negative");
        long absoluteDay = calendarTicks / TimeConstants.CALENDAR_TICKS_PER_MINECRAFT_DAY;
        long yearIndex = absoluteDay / definition.daysPerYear();
        long dayOfYearIndex = absoluteDay % definition.daysPerYear();
        long periodStart = 0;
        int periodIndex = 0;
        // Walks forward through the periods until the day falls inside one. Example: with periods
        // of 30 days each, day-of-year index 45 stops at periodIndex 1 with periodStart 30, so
        // dayWithinPeriod is 16.
        while (dayOfYearIndex >= periodStart + definition.periods().get(periodIndex).lengthDays()) {
            periodStart += definition.periods().get(periodIndex++).lengthDays();
        }
        CalendarPeriod period = definition.periods().get(periodIndex);
        int dayWithinPeriod = Math.toIntExact(dayOfYearIndex - periodStart + 1);
        // An absent season id, or an id the definition can't resolve, leaves season empty. In that
        // case the period's own start and length are kept, but they are never read.
        Optional<CalendarSeason> season = period.seasonId().flatMap(definition::season);
        long seasonStart = periodStart;
        long seasonLength = period.lengthDays();
        if (season.isPresent()) {
            // A season spans every adjacent period that shares its id
            int first = periodIndex;
            while (first > 0 && definition.periods().get(first - 1).seasonId().equals(period.seasonId())) first--;
            int last = periodIndex;
            while (last + 1 < definition.periods().size() && definition.periods().get(last + 1).seasonId().equals(period.seasonId())) last++;
            seasonStart = 0;
            for (int i = 0; i < first; i++) seasonStart += definition.periods().get(i).lengthDays();
            seasonLength = 0;
            for (int i = first; i <= last; i++) seasonLength += definition.periods().get(i).lengthDays();
        }
        Optional<Long> dayWithinSeason = season.isPresent() ? Optional.of(dayOfYearIndex - seasonStart + 1) : Optional.empty();
        // Example: spring periods of 30 and 30 days followed by summer, at day-of-year index 45.
        // That gives seasonStart 0, seasonLength 60 and dayWithinSeason 46, so progress is 45/60 =
        // 0.75. Progress lies in [0, 1).
        double seasonProgress = season.isEmpty() ? 0D : (dayWithinSeason.orElseThrow() - 1D) / seasonLength;
        Optional<CalendarPhase> phase = season.flatMap(value -> phaseAt(value, seasonProgress));
        // floorMod keeps the index in range even when epochOffset is negative.
        int weekdayIndex = Math.floorMod(absoluteDay + definition.week().epochOffset(), definition.week().daysPerWeek());
        // Weeks are one-based and are counted from the first day of the period, season or year,
        // without lining up with weekday names.
        long weekWithinPeriod = ((dayWithinPeriod - 1L) / definition.week().daysPerWeek()) + 1L;
        Optional<Long> weekWithinSeason = dayWithinSeason.map(day -> ((day - 1L) / definition.week().daysPerWeek()) + 1L);
        long weekWithinYear = (dayOfYearIndex / definition.week().daysPerWeek()) + 1L;
        MinecraftClockTime clock = MinecraftClockTime.fromDayTime(globalDayTime);
        // Daytime covers hours 6 through 17 on the 24-hour clock.
        boolean day = clock.hour24() >= 6 && clock.hour24() < 18;
        return new CalendarSnapshot(definition.id(), enabled, calendarTicks, absoluteDay, yearIndex + 1, dayOfYearIndex + 1,
                period, periodIndex, dayWithinPeriod, season, phase, dayWithinSeason, seasonProgress,
                definition.week().days().get(weekdayIndex), weekdayIndex, weekWithinPeriod, weekWithinSeason, weekWithinYear,
                clock, day);
    }

    private static Optional<CalendarPhase> phaseAt(CalendarSeason season, double progress) {
        CalendarPhase found = null;
        // A phase whose end is empty has no upper bound. If several phases match, the last one in
        // the list wins.
        for (CalendarPhase phase : season.phases()) if (phase.start() <= progress && (phase.end().isEmpty() || progress < phase.end().getAsDouble())) found = phase;
        return Optional.ofNullable(found);
    }

    private CalendarCalculator() {}
}
