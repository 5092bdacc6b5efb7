// Stand-in for Serene Seasons' SeasonTime (Serene Seasons is not served): the default season lengths, 8 days of 24000 ticks a
// sub-season and 12 sub-seasons a cycle.
package sereneseasons.season;

public final class SeasonTime {
    public static final SeasonTime ZERO = new SeasonTime(0);
    private static final String[] SUB_SEASONS = {"EARLY_SPRING", "MID_SPRING", "LATE_SPRING", "EARLY_SUMMER", "MID_SUMMER",
            "LATE_SUMMER", "EARLY_AUTUMN", "MID_AUTUMN", "LATE_AUTUMN", "EARLY_WINTER", "MID_WINTER", "LATE_WINTER"};
    private final int time;

    public SeasonTime(int time) {
        this.time = time;
    }

    public int getSubSeasonDuration() { return 8 * 24000; }

    public int getCycleDuration() { return SUB_SEASONS.length * getSubSeasonDuration(); }

    public String getSubSeason() { return SUB_SEASONS[time % getCycleDuration() / getSubSeasonDuration()]; }
}
