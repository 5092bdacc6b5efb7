// Stand-in for Minecraft's Font (Minecraft is not served): 6 pixels a character, 9 pixels a line.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) { return 6 * text.length(); }
}
