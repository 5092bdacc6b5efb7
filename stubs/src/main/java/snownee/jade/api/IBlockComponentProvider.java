// Stand-in for Jade's IBlockComponentProvider (Jade is not served): adds lines to the tooltip of the block looked at.
package snownee.jade.api;

import snownee.jade.api.config.IPluginConfig;

public interface IBlockComponentProvider extends IJadeProvider {
    void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config);
}
