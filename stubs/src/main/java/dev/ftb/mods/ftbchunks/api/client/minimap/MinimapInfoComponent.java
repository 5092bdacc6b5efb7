// Stand-in for FTB Chunks' MinimapInfoComponent (FTB Chunks is not served): lines drawn under the minimap, centred on x = 0.
package dev.ftb.mods.ftbchunks.api.client.minimap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public interface MinimapInfoComponent {
    ResourceLocation id();

    int height(MinimapContext context);

    void render(MinimapContext context, GuiGraphics graphics, Font font);

    default boolean shouldRender(MinimapContext context) {
        return true;
    }

    /** One line's worth (the font's line height plus 2) for each line counted. */
    default int computeLineHeight(Minecraft minecraft, int lines) {
        return (minecraft.font.lineHeight + 2) * lines;
    }
}
