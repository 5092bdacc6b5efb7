// Stand-in for Serene Seasons' SeasonSavedData (Serene Seasons is not served): a level's position in the season cycle.
package sereneseasons.season;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class SeasonSavedData extends SavedData {
    public int seasonCycleTicks;

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putInt("SeasonCycleTicks", seasonCycleTicks);
        return tag;
    }

    static SeasonSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        SeasonSavedData data = new SeasonSavedData();
        data.seasonCycleTicks = tag.getInt("SeasonCycleTicks");
        return data;
    }
}
