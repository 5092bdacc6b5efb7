package com.meldelor.architectstime.sereneseasons;

/**
 * Maps Architect's Time's season clock onto Serene Seasons' sub-season cycle; -1 for a season
 * Serene Seasons does not have.
 */
final class CycleMapper {
    static int cycleTicks(String seasonName, double progress, double earlyEnd, double lateStart,
                          int subSeasonDuration, int cycleDuration) {
        int seasonIndex = switch (seasonName) {
            case "spring" -> 0;
            case "summer" -> 1;
            case "autumn", "fall" -> 2;
            case "winter" -> 3;
            // Matching uses only the id path.
            default -> -1;
        };
        if (seasonIndex < 0) return -1;
        // Early/mid/late phase and the progress within that phase
        int phaseIndex;
        double phaseProgress;
        if (progress < earlyEnd) { phaseIndex = 0; phaseProgress = progress / earlyEnd; }
        else if (progress < lateStart) { phaseIndex = 1; phaseProgress = (progress - earlyEnd) / (lateStart - earlyEnd); }
        else { phaseIndex = 2; phaseProgress = (progress - lateStart) / (1.0 - lateStart); }
        long cycle = seasonIndex * 3L + phaseIndex;
        // With durations of 100, summer at progress 0.5 (phases 0.25/0.75) gives 4*100 + 50 = 450.
        // The min keeps phaseProgress near 1 inside the last tick of its sub-season.
        long value = cycle * subSeasonDuration + Math.min(subSeasonDuration - 1L, (long) Math.floor(phaseProgress * subSeasonDuration));
        // floorMod wraps the value into [0, cycleDuration).
        return Math.floorMod((int) value, cycleDuration);
    }

    private CycleMapper() {}
}
