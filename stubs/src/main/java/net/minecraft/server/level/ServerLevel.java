// Stand-in for Minecraft's ServerLevel (Minecraft is not served): a dimension's clock, blocks and saved data.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final DimensionDataStorage dataStorage;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final RandomSource random = RandomSource.create();
    private long dayTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionDataStorage dataStorage) {
        this.server = server;
        this.dimension = dimension;
        this.dataStorage = dataStorage;
    }

    public MinecraftServer getServer() { return server; }

    @Override
    public ResourceKey<Level> dimension() { return dimension; }

    public long getDayTime() { return dayTime; }

    public void setDayTime(long dayTime) { this.dayTime = dayTime; }

    public GameRules getGameRules() { return server.getGameRules(); }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    /**
     * The flags are ignored and the result is always true, where Minecraft uses the flags for
     * updates and returns false for an unchanged block or a position outside the build height.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos, state);
        return true;
    }

    public RandomSource getRandom() { return random; }

    /** One tick of the level: the clock moves on while the daylight cycle runs. */
    public void tick() {
        if (getGameRules().getBoolean(GameRules.RULE_DAYLIGHT)) dayTime++;
    }
}
