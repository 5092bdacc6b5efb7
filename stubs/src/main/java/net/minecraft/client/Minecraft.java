// Stand-in for Minecraft's client (Minecraft is not served): the screen, the font, the level shown and the client
// resources (the mods' assets/, then <game-dir>/resourcepacks/<pack>/assets/).
package net.minecraft.client;

import java.nio.file.Path;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Unlike the game, the GUI size is fixed at 427 by 240, and setScreen passes that size to init; in
 * the game the size follows the window and GUI scale.
 */
public class Minecraft {
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    private static Minecraft instance;
    public final Options options = new Options();
    public final Font font = new Font();
    @Nullable
    public Screen screen;
    @Nullable
    public ClientLevel level;
    private final ResourceManager resourceManager;

    public Minecraft(Path gameDirectory) {
        this.resourceManager = new MultiPackResourceManager("assets", MultiPackResourceManager.modsAndPacksIn(gameDirectory.resolve("resourcepacks")));
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public ResourceManager getResourceManager() { return resourceManager; }

    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }
}
