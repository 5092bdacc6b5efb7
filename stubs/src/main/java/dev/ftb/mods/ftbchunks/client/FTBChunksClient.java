// Stand-in for FTB Chunks' client (FTB Chunks is not served): the registered minimap info components; setupComponents takes them into
// use, and the components in use are drawn under the minimap, one below the other.
package dev.ftb.mods.ftbchunks.client;

import dev.ftb.mods.ftbchunks.api.client.FTBChunksClientAPI;
import dev.ftb.mods.ftbchunks.api.client.minimap.MinimapContext;
import dev.ftb.mods.ftbchunks.api.client.minimap.MinimapInfoComponent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

public final class FTBChunksClient implements FTBChunksClientAPI {
    public static final FTBChunksClient INSTANCE = new FTBChunksClient();
    private final List<MinimapInfoComponent> registered = new ArrayList<>();
    private final List<MinimapInfoComponent> components = new ArrayList<>();

    @Override
    public void registerMinimapComponent(MinimapInfoComponent component) {
        registered.add(component);
    }

    public void setupComponents() {
        components.clear();
        components.addAll(registered);
    }

    /** Draws the components in use with their centre line at x and their first line at y. */
    public void renderMinimapInfo(GuiGraphics graphics, MinimapContext context, int x, int y) {
        for (MinimapInfoComponent component : components) {
            if (!component.shouldRender(context)) continue;
            graphics.pose().pushPose();
            graphics.pose().translate(x, y, 0);
            component.render(context, graphics, context.minecraft().font);
            graphics.pose().popPose();
            y += component.height(context);
        }
    }
}
