// Stand-in for Jade's BlockAccessor (Jade is not served): the block looked at and the data the server sent for it.
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockAccessor {
    private final Level level;
    private final BlockPos position;
    private final BlockState state;
    private final CompoundTag serverData;

    public BlockAccessor(Level level, BlockPos position, BlockState state, CompoundTag serverData) {
        this.level = level;
        this.position = position;
        this.state = state;
        this.serverData = serverData;
    }

    public Level getLevel() { return level; }

    public BlockPos getPosition() { return position; }

    public BlockState getBlockState() { return state; }

    public CompoundTag getServerData() { return serverData; }
}
