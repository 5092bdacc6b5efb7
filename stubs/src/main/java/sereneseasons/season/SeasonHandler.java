// Stand-in for Serene Seasons' SeasonHandler (Serene Seasons is not served): each level's season data, and the season update
// that would go to its players, printed.
package sereneseasons.season;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public final class SeasonHandler {
    private static final SavedData.Factory<SeasonSavedData> FACTORY = new SavedData.Factory<>(SeasonSavedData::new, SeasonSavedData::load);

    public static SeasonSavedData getSeasonSavedData(Level level) {
        return ((ServerLevel) level).getDataStorage().computeIfAbsent(FACTORY, "seasons");
    }

    public static void sendSeasonUpdate(Level level) {
        int ticks = getSeasonSavedData(level).seasonCycleTicks;
        System.out.println("[Serene Seasons] season update for " + level.dimension().location() + ": "
                + new SeasonTime(ticks).getSubSeason() + " (cycle tick " + ticks + ")");
    }

    private SeasonHandler() {
    }
}
