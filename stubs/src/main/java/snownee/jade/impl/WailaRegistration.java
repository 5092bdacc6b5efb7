// Stand-in for Jade's registration and tooltip (Jade is not served): keeps what plugins register and builds the tooltip of a block,
// server data first, then the client's lines from it.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;

public final class WailaRegistration implements IWailaCommonRegistration, IWailaClientRegistration {
    private final List<Map.Entry<Class<? extends Block>, IServerDataProvider<BlockAccessor>>> dataProviders = new ArrayList<>();
    private final List<Map.Entry<Class<? extends Block>, IBlockComponentProvider>> components = new ArrayList<>();

    public void load(IWailaPlugin plugin) {
        plugin.register(this);
        plugin.registerClient(this);
    }

    @Override
    public void registerBlockDataProvider(IServerDataProvider<BlockAccessor> provider, Class<? extends Block> blockClass) {
        dataProviders.add(Map.entry(blockClass, provider));
    }

    @Override
    public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass) {
        components.add(Map.entry(blockClass, provider));
    }

    public List<String> tooltip(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Server data and client lines are built in one call against the server level, where Jade
        // gathers data on the server and draws lines on the client.
        BlockAccessor accessor = new BlockAccessor(level, pos, state, new CompoundTag());
        for (var entry : dataProviders) {
            if (entry.getKey().isInstance(state.getBlock()) && entry.getValue().shouldRequestData(accessor)) {
                entry.getValue().appendServerData(accessor.getServerData(), accessor);
            }
        }
        List<String> lines = new ArrayList<>();
        for (var entry : components) {
            if (entry.getKey().isInstance(state.getBlock())) {
                // Passes null where Jade gives its plugin config, and keeps each line only as its
                // plain string.
                entry.getValue().appendTooltip(line -> lines.add(line.getString()), accessor, null);
            }
        }
        return lines;
    }
}
