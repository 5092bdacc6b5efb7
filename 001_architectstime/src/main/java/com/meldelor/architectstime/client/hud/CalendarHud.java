/*
 * Draws the calendar as a HUD layer above all others. Each frame it picks a layout, formats the
 * last synced snapshot through ClientHudFormatter and draws the resulting lines. Everything is
 * drawn inside one pushed pose that is translated to the anchored position and scaled, so text,
 * item icons and the period texture share unscaled layout coordinates. Icon tokens come back from
 * the formatter as blank cells, and the icon steps recompute where each cell falls and draw into
 * it after the text.
 */
package com.meldelor.architectstime.client.hud;

import com.meldelor.architectstime.client.sync.ClientCalendarState;
import com.meldelor.architectstime.config.TimeClientConfig;
import com.meldelor.architectstime.network.CalendarSyncPayload;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

@EventBusSubscriber(modid = "architectstime", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class CalendarHud {
    private static final ResourceLocation LAYER = ResourceLocation.fromNamespaceAndPath("architectstime", "calendar_hud");
    private static final String DEFAULT_LAYOUT = "<season_icon> <season_phase> <season> | Week <week_of_season> | <weekday>\n<clock_icon> <time>";

    @SubscribeEvent
    public static void register(RegisterGuiLayersEvent event) {
        event.registerAboveAll(LAYER, CalendarHud::render);
    }

    private static void render(GuiGraphics graphics, DeltaTracker delta) {
        if (!TimeClientConfig.HUD_ENABLED.get()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        // Nothing is drawn while the GUI is hidden or any screen is open; HUD_ENABLED is checked
        // before this, and the snapshot's own enabled flag after it.
        if (minecraft.options.hideGui || minecraft.screen != null) {
            return;
        }
        ClientCalendarState.snapshot().ifPresent(value -> {
            if (!value.enabled()) {
                return;
            }
            // A non-blank client override wins, then a non-blank recommended layout from the
            // snapshot, then DEFAULT_LAYOUT.
            String layout = TimeClientConfig.HUD_LAYOUT_OVERRIDE.get().isBlank()
                ? value.recommendedLayout().isBlank() ? DEFAULT_LAYOUT : value.recommendedLayout()
                : TimeClientConfig.HUD_LAYOUT_OVERRIDE.get();
            long elapsedTicks = ClientCalendarState.elapsedTicks();
            // The clock is formatted for the snapshot's dayTime plus elapsedTicks; the same sum
            // goes to the icon steps so their positions match the drawn text.
            String text = ClientHudFormatter.format(layout, value, TimeClientConfig.CLOCK_FORMAT.get(), value.dayTime() + elapsedTicks);
            float scale = TimeClientConfig.HUD_SCALE.get().floatValue();
            // The -1 limit keeps trailing empty lines, so a layout ending in a newline still
            // reserves a line in the height below.
            String[] lines = text.split("\\R", -1);
            // Width is the widest line in unscaled font pixels; it is scaled only for anchoring,
            // because drawing happens inside the scaled pose.
            int width = Arrays.stream(lines).mapToInt(minecraft.font::width).max().orElse(0);
            int x = x(graphics.guiWidth(), Math.round(width * scale));
            // Lines are spaced twice the font height to leave room for icons, and the height for
            // y() trims 5 from the last spacing; two lines spaced 18 apart at scale 1 give 2 * 18
            // - 5 = 31.
            int lineHeight = minecraft.font.lineHeight * 2;
            int y = y(graphics.guiHeight(), Math.round((lines.length * lineHeight - 5) * scale));
            graphics.pose().pushPose();
            graphics.pose().translate(x, y, 0);
            graphics.pose().scale(scale, scale, 1.0f);
            for (int lineIndex = 0; lineIndex < lines.length; lineIndex++) {
                graphics.drawString(minecraft.font, styledSeason(lines[lineIndex], value.season()), 0, lineIndex * lineHeight, 0xffffff, TimeClientConfig.HUD_TEXT_SHADOW.get());
            }
            // Icons are drawn after the text and before popPose, so they share its translation and
            // scale and sit over it.
            renderItemToken(graphics, minecraft, layout, "<clock_icon>", new ItemStack(Items.CLOCK), value, elapsedTicks, lineHeight);
            ResourceLocation seasonItem = ResourceLocation.tryParse(value.seasonIcon());
            if (seasonItem != null && BuiltInRegistries.ITEM.containsKey(seasonItem)) {
                renderItemToken(graphics, minecraft, layout, "<season_icon>", new ItemStack(BuiltInRegistries.ITEM.get(seasonItem)), value, elapsedTicks, lineHeight);
            }
            // Only one texture is drawn: period_icon is preferred when both tokens appear, and a
            // blank periodIcon skips it.
            if ((layout.contains("<period_icon>") || layout.contains("<month_icon>")) && !value.periodIcon().isBlank()) {
                String token = layout.contains("<period_icon>") ? "<period_icon>" : "<month_icon>";
                String[] sourceLines = layout.substring(0, layout.indexOf(token)).split("\\R", -1);
                // Formatted with the token after it, as in renderItemToken, then its cell dropped.
                String prefix = ClientHudFormatter.format(sourceLines[sourceLines.length - 1] + token, value, TimeClientConfig.CLOCK_FORMAT.get(), value.dayTime() + elapsedTicks);
                ResourceLocation icon = ResourceLocation.tryParse(value.periodIcon());
                if (icon != null) {
                    // The icon id maps to textures/gui/<path>.png in its own namespace, and the
                    // blit happens only if the resource manager has that file; it is drawn 16 by
                    // 16 at the cell's left edge, 4 pixels above its line.
                    ResourceLocation texture = ResourceLocation.fromNamespaceAndPath(icon.getNamespace(), "textures/gui/" + icon.getPath() + ".png");
                    if (minecraft.getResourceManager().getResource(texture).isPresent()) {
                        graphics.blit(texture, minecraft.font.width(prefix.substring(0, prefix.length() - 4)), (sourceLines.length - 1) * lineHeight - 4, 0, 0, 16, 16, 16, 16);
                    }
                }
            }
            graphics.pose().popPose();
        });
    }

    private static void renderItemToken(GuiGraphics graphics, Minecraft minecraft, String layout, String token, ItemStack stack, CalendarSyncPayload value, long elapsedTicks, int lineHeight) {
        int tokenIndex = layout.indexOf(token);
        if (tokenIndex < 0) {
            return;
        }
        String before = layout.substring(0, tokenIndex);
        String[] sourceLines = before.split("\\R", -1);
        // The prefix goes through the same formatter with the token after it, so its width
        // includes resolved values, earlier icon cells and the spaces or separator before this
        // cell exactly as drawn. The cell's own four trailing spaces are then dropped.
        String prefix = ClientHudFormatter.format(sourceLines[sourceLines.length - 1] + token, value, TimeClientConfig.CLOCK_FORMAT.get(), value.dayTime() + elapsedTicks);
        int itemX = minecraft.font.width(prefix.substring(0, prefix.length() - 4));
        int itemY = (sourceLines.length - 1) * lineHeight - 4;
        // Sunflowers are drawn slightly larger than other items.
        float visualScale = stack.is(Items.SUNFLOWER) ? 1.15f : 1.0f;
        graphics.pose().pushPose();
        // Translating to the item's centre, scaling, then drawing at -8, -8 grows the 16-pixel
        // item around its centre rather than its corner.
        graphics.pose().translate(itemX + 8, itemY + 8, 0);
        graphics.pose().scale(visualScale, visualScale, 1.0f);
        graphics.renderItem(stack, -8, -8);
        graphics.pose().popPose();
    }

    /**
     * Only the first occurrence of the season name gets the season colour; a blank season or one
     * not found returns the line unchanged, and an unrecognised name stays white.
     */
    private static Component styledSeason(String line, String season) {
        int start = line.indexOf(season);
        if (season.isBlank() || start < 0) {
            return Component.literal(line);
        }
        int color = switch (season.toLowerCase(Locale.ROOT)) {
            case "spring" -> 0xF39BCB;
            case "summer" -> 0xFFD65A;
            case "autumn", "fall" -> 0xE58A3A;
            case "winter" -> 0x9EDCF5;
            default -> 0xFFFFFF;
        };
        MutableComponent result = Component.literal(line.substring(0, start));
        result.append(Component.literal(season).withColor(color));
        return result.append(Component.literal(line.substring(start + season.length())));
    }

    /**
     * Left anchors use the offset as is, centre anchors shift the centred position by it, and
     * right anchors measure it inward from the right edge; screen 400, content 100 and offset 5
     * give 5, 155 and 295.
     */
    private static int x(int screenWidth, int contentWidth) {
        int offset = TimeClientConfig.HUD_OFFSET_X.get();
        return switch (TimeClientConfig.HUD_ANCHOR.get()) {
            case TOP_LEFT, BOTTOM_LEFT -> offset;
            case TOP_CENTER, BOTTOM_CENTER -> (screenWidth - contentWidth) / 2 + offset;
            case TOP_RIGHT, BOTTOM_RIGHT -> screenWidth - contentWidth - offset;
        };
    }

    /**
     * Top anchors place the block offset pixels down; bottom anchors put its lower edge offset
     * pixels above the screen bottom.
     */
    private static int y(int screenHeight, int contentHeight) {
        int offset = TimeClientConfig.HUD_OFFSET_Y.get();
        return switch (TimeClientConfig.HUD_ANCHOR.get()) {
            case TOP_LEFT, TOP_CENTER, TOP_RIGHT -> offset;
            case BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT -> screenHeight - contentHeight - offset;
        };
    }

    private CalendarHud() {
    }
}
