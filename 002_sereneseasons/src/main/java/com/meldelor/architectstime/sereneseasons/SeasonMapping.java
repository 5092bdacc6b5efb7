/*
 * Turns a calendar snapshot into a Serene Seasons cycle tick by reading the season path, the
 * clamped progress and the early-end and late-start phase bounds, then passing them to
 * CycleMapper.
 */
package com.meldelor.architectstime.sereneseasons;

import com.meldelor.architectstime.api.calendar.CalendarPhase;
import com.meldelor.architectstime.api.calendar.CalendarSeason;
import com.meldelor.architectstime.api.calendar.CalendarSnapshot;

import java.util.OptionalDouble;

final class SeasonMapping {
    static int cycleTicks(CalendarSnapshot snapshot, int subSeasonDuration, int cycleDuration) {
        // Callers must check that a season is present first, as synchronize does.
        CalendarSeason season = snapshot.season().orElseThrow();
        String path = season.id().getPath();
        // Clamping just below 1.0 keeps a progress of 1.0 inside the late phase.
        double progress = Math.clamp(snapshot.seasonProgress(), 0.0, Math.nextDown(1.0));
        double early = season.phases().stream().filter(p -> p.id().getPath().equals("early"))
                .map(CalendarPhase::end).filter(OptionalDouble::isPresent)
                .mapToDouble(OptionalDouble::getAsDouble).findFirst().orElse(0.25);
        // Missing phases fall back to 0.25 and 0.75.
        double late = season.phases().stream().filter(p -> p.id().getPath().equals("late"))
                .mapToDouble(CalendarPhase::start).findFirst().orElse(0.75);
        return CycleMapper.cycleTicks(path, progress, early, late, subSeasonDuration, cycleDuration);
    }

    private SeasonMapping() {}
}
