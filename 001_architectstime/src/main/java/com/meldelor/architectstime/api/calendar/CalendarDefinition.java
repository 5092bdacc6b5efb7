/*
 * Holds one validated, immutable calendar: its week, its seasons and its ordered periods. The
 * constructor checks the schema version, copies the lists, rejects an empty period list and
 * duplicate IDs, checks that every season a period names exists and occupies one unbroken run,
 * checks phase ordering, and finally sums period lengths into the year length. Any violation
 * throws IllegalArgumentException, so a constructed instance satisfies all of these rules.
 */
package com.meldelor.architectstime.api.calendar;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

public final class CalendarDefinition {
    private final int schemaVersion;
    private final ResourceLocation id;
    private final DisplayName displayName;
    private final String recommendedHudLayout;
    private final CalendarWeek week;
    private final List<CalendarSeason> seasons;
    private final List<CalendarPeriod> periods;
    /**
     * Season lookup table built by indexUnique; periods and weekdays are only checked for
     * uniqueness, and their index maps are discarded.
     */
    private final Map<ResourceLocation, CalendarSeason> seasonsById;
    /**
     * Sum of all period lengths, computed with addExact so that overflow throws; for example,
     * periods of 30, 30 and 31 days give 91.
     */
    private final long daysPerYear;

    public CalendarDefinition(
            int schemaVersion,
            ResourceLocation id,
            DisplayName displayName,
            String recommendedHudLayout,
            CalendarWeek week,
            List<CalendarSeason> seasons,
            List<CalendarPeriod> periods) {
        // Only schema version 1 is accepted; any other value fails before any field is assigned.
        if (schemaVersion != 1) {
            throw new IllegalArgumentException("Unsupported calendar schema version: " + schemaVersion);
        }
        this.schemaVersion = schemaVersion;
        this.id = Objects.requireNonNull(id, "id");
        this.displayName = Objects.requireNonNull(displayName, "displayName");
        this.recommendedHudLayout = Objects.requireNonNull(recommendedHudLayout, "recommendedHudLayout");
        this.week = Objects.requireNonNull(week, "week");
        this.seasons = List.copyOf(seasons);
        this.periods = List.copyOf(periods);
        if (this.periods.isEmpty()) {
            throw new IllegalArgumentException("A calendar must contain at least one period");
        }
        // seasonsById must be assigned before validateSeasonReferencesAndContiguity runs, because
        // that method reads it.
        this.seasonsById = indexUnique(this.seasons, CalendarSeason::id, "season");
        indexUnique(this.periods, CalendarPeriod::id, "period");
        indexUnique(this.week.days(), CalendarWeekday::id, "weekday");
        validateSeasonReferencesAndContiguity();
        this.daysPerYear = sumDays(this.periods);
    }

    // Every season's periods must form one unbroken run, and its phases must start at 0 and increase.
    private void validateSeasonReferencesAndContiguity() {
        Map<ResourceLocation, Integer> lastIndex = new LinkedHashMap<>();
        for (int index = 0; index < periods.size(); index++) {
            Optional<ResourceLocation> seasonId = periods.get(index).seasonId();
            if (seasonId.isEmpty()) {
                continue;
            }
            if (!seasonsById.containsKey(seasonId.get())) {
                throw new IllegalArgumentException("Period references unknown season " + seasonId.get());
            }
            // put returns the season's previous index, and a season seen before must have been
            // seen at the immediately preceding index. For example, periods [spring, spring,
            // summer, spring] fail at index 3 because previous is 1, not 2. Periods without a
            // season are skipped, but they still break a run: [spring, none, spring] fails because
            // previous is 0, not 1.
            Integer previous = lastIndex.put(seasonId.get(), index);
            if (previous != null && previous != index - 1) {
                throw new IllegalArgumentException("Season " + seasonId.get()
                        + " appears in disjoint period ranges");
            }
        }
        for (CalendarSeason season : seasons) {
            // Starting at -1 lets a first phase at 0 pass the strict-increase test; the separate
            // check below then requires that first start to be exactly 0. A season with no phases
            // passes both checks.
            double previous = -1.0D;
            for (CalendarPhase phase : season.phases()) {
                if (phase.start() <= previous) {
                    throw new IllegalArgumentException("Phase starts must be strictly increasing for " + season.id());
                }
                previous = phase.start();
            }
            if (!season.phases().isEmpty() && season.phases().getFirst().start() != 0.0D) {
                throw new IllegalArgumentException("The first phase must start at 0 for " + season.id());
            }
        }
    }

    private static long sumDays(List<CalendarPeriod> periods) {
        long total = 0L;
        for (CalendarPeriod period : periods) {
            total = Math.addExact(total, period.lengthDays());
        }
        return total;
    }

    private static <T> Map<ResourceLocation, T> indexUnique(
            List<T> values, Function<T, ResourceLocation> id, String kind) {
        Map<ResourceLocation, T> result = new LinkedHashMap<>();
        for (T value : values) {
            ResourceLocation key = id.apply(value);
            // putIfAbsent returns the earlier value when a key repeats, which signals a duplicate.
            if (result.putIfAbsent(key, value) != null) {
                throw new IllegalArgumentException("Duplicate " + kind + " ID " + key);
            }
        }
        // Map.copyOf makes the result immutable and drops the insertion order that LinkedHashMap
        // kept; the stored map is used only for lookups by key.
        return Map.copyOf(result);
    }

    public int schemaVersion() { return schemaVersion; }

    public ResourceLocation id() { return id; }

    public DisplayName displayName() { return displayName; }

    public String recommendedHudLayout() { return recommendedHudLayout; }

    public CalendarWeek week() { return week; }

    public List<CalendarSeason> seasons() { return seasons; }

    public List<CalendarPeriod> periods() { return periods; }

    /**
     * Returns empty when the ID is not a declared season; a season is still found here even if no
     * period references it.
     */
    public Optional<CalendarSeason> season(ResourceLocation seasonId) {
        return Optional.ofNullable(seasonsById.get(seasonId));
    }

    public long daysPerYear() { return daysPerYear; }
}
