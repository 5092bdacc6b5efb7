// Stand-in for Minecraft's LayeredDraw (Minecraft is not served): only the Layer type of a GUI layer.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;

public final class LayeredDraw {
    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics graphics, DeltaTracker deltaTracker);
    }

    private LayeredDraw() {
    }
}
