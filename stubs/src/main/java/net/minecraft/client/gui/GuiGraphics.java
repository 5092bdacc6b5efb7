// Stand-in for Minecraft's GuiGraphics (Minecraft is not served): draws nothing; reports each text, item and texture
// with its on-screen position after the pose stack's translate and scale.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike the game's, the constructor takes the GUI size and an output sink instead of a Minecraft
 * and buffer source. Only the pose's x and y translate and scale reach the reported positions and
 * sizes; z offsets and z scale are ignored.
 */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final int width;
    private final int height;
    private final Consumer<String> output;

    public GuiGraphics(int width, int height, Consumer<String> output) {
        this.width = width;
        this.height = height;
        this.output = output;
    }

    public int guiWidth() { return width; }

    public int guiHeight() { return height; }

    public PoseStack pose() { return pose; }

    /** Coloured parts of the text are listed after it as "part" #rrggbb. */
    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        StringBuilder colours = new StringBuilder();
        if (text instanceof MutableComponent mutable) {
            for (Component part : mutable.getSiblings()) {
                if (part instanceof MutableComponent coloured && coloured.getColor() != null) {
                    colours.append(" \"").append(part.getString()).append("\" #%06X".formatted(coloured.getColor()));
                }
            }
        }
        output.accept("text \"" + text.getString() + "\" at " + at(x, y) + " #%06X".formatted(color)
                + colours + (dropShadow ? " shadow" : ""));
        return x + font.width(text.getString());
    }

    public void renderItem(ItemStack stack, int x, int y) {
        output.accept("item " + stack.getItem() + " at " + at(x, y) + " size " + Math.round(16 * pose.scaleX()));
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        output.accept("texture " + texture + " at " + at(x, y) + " size " + Math.round(width * pose.scaleX()));
    }

    private String at(int x, int y) {
        float[] point = pose.apply(x, y);
        return Math.round(point[0]) + "," + Math.round(point[1]);
    }
}
