// Stand-in for Jade's ITooltip (Jade is not served): the tooltip's lines.
package snownee.jade.api;

import net.minecraft.network.chat.Component;

@FunctionalInterface
public interface ITooltip {
    void add(Component line);
}
