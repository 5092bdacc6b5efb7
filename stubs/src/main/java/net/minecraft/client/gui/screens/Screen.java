// Stand-in for Minecraft's Screen (Minecraft is not served): a screen is set up when it opens.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;

public abstract class Screen {
    public void init(Minecraft minecraft, int width, int height) {
        init();
    }

    protected void init() {
    }
}
