/*
 * Draws the client's calendar as centred text lines in the FTB Chunks minimap, using the last
 * synced payload. `data()` is rebuilt on every call. It checks the config and the payload's
 * enabled flag, picks the layout override or the default, and formats the text using the payload's
 * day time plus the ticks elapsed since it arrived. `shouldRender`, `height` and `render` each
 * call it separately. `render` draws the text first, colouring the season name, then overlays
 * icons at token positions found by re-formatting the layout up to each token.
 */
package com.meldelor.architectstime.compat.ftbchunks;

import com.meldelor.architectstime.client.hud.ClientHudFormatter;
import com.meldelor.architectstime.client.sync.ClientCalendarState;
import com.meldelor.architectstime.config.TimeClientConfig;
import com.meldelor.architectstime.network.CalendarSyncPayload;

import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftbchunks.api.client.minimap.MinimapContext;
import dev.ftb.mods.ftbchunks.api.client.minimap.MinimapInfoComponent;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * FTB Chunks minimap info component that renders the client's synced calendar state.
 */
public final class CalendarMinimapComponent implements MinimapInfoComponent {
    private static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("architectstime", "calendar");
    /**
     * Line breaks split the layout into separate minimap lines, and each `<...>` token is expanded
     * by `ClientHudFormatter`.
     */
    private static final String DEFAULT_LAYOUT =
            "<season_icon> <season_phase> <season>\nWeek <week_of_season> | <weekday>\n<clock_icon> <time>";
    /**
     * Vertical pixel step between lines; icons are drawn 4 px above their line's text.
     */
    private static final int LINE_ADVANCE = 14;

    public static void register() {
        FTBChunksAPI.clientApi().registerMinimapComponent(new CalendarMinimapComponent());
    }

    @Override
    public ResourceLocation id() { return ID; }

    /**
     * Returns null when the minimap display is turned off in config, when no payload has arrived
     * yet, or when the payload is not enabled.
     */
    private RenderData data() {
        if (!TimeClientConfig.FTB_CHUNKS_MINIMAP_ENABLED.get()) return null;
        return ClientCalendarState.snapshot().filter(CalendarSyncPayload::enabled).map(snapshot -> {
            String layout = TimeClientConfig.FTB_CHUNKS_LAYOUT_OVERRIDE.get().isBlank()
                    ? DEFAULT_LAYOUT : TimeClientConfig.FTB_CHUNKS_LAYOUT_OVERRIDE.get();
            // Moves the synced clock forward locally. With dayTime 6000 and a payload received 2 s
            // ago, elapsedTicks is 40 and clockTicks is 6040.
            long elapsedTicks = ClientCalendarState.elapsedTicks();
            long clockTicks = snapshot.dayTime() + elapsedTicks;
            String text = ClientHudFormatter.format(layout, snapshot,
                    TimeClientConfig.CLOCK_FORMAT.get(), clockTicks);
            return new RenderData(layout, text, snapshot, elapsedTicks);
        }).orElse(null);
    }

    @Override
    public boolean shouldRender(MinimapContext context) {
        return context.minecraft().level != null && data() != null;
    }

    @Override
    public int height(MinimapContext context) {
        RenderData data = data();
        if (data == null) return 0;
        // The default three-line layout gives 42 px. That total goes through `computeLineHeight`,
        // is divided by 11 with a floor of 1, and then one is added.
        int linesHeight = data.lines().length * LINE_ADVANCE;
        int contentHeight = Math.max(1, computeLineHeight(context.minecraft(), linesHeight) / 11);
        return contentHeight + 1;
    }

    @Override
    public void render(MinimapContext context, GuiGraphics graphics, Font font) {
        RenderData data = data();
        if (data == null) return;
        Minecraft minecraft = context.minecraft();
        // Each line is centred on x = 0 using the width of its plain string; colouring the season
        // does not change that width.
        for (int index = 0; index < data.lines().length; index++) {
            Component line = styledSeason(data.lines()[index], data.value().season());
            graphics.drawString(font, line, -font.width(data.lines()[index]) / 2,
                    index * LINE_ADVANCE, 0xFFFFFF, true);
        }
        // Icons are drawn after the text so they sit on top of it. The season icon is drawn only
        // when its id parses and names a registered item.
        renderItemToken(graphics, minecraft, data, "<clock_icon>", new ItemStack(Items.CLOCK));
        var seasonIcon = ResourceLocation.tryParse(data.value().seasonIcon());
        if (seasonIcon != null && BuiltInRegistries.ITEM.containsKey(seasonIcon)) {
            renderItemToken(graphics, minecraft, data, "<season_icon>",
                    new ItemStack(BuiltInRegistries.ITEM.get(seasonIcon)));
        }
        renderPeriodIcon(graphics, minecraft, data);
    }

    /**
     * Only the first occurrence of the token counts. The last element of the split prefix is the
     * text on the token's line before the token. The layout line index selects the rendered line,
     * so both must keep the same line breaks.
     */
    private static void renderItemToken(GuiGraphics graphics, Minecraft minecraft, RenderData data, String token, ItemStack stack) {
        int tokenStart = data.layout().indexOf(token);
        if (tokenStart < 0) return;
        String[] prefix = data.layout().substring(0, tokenStart).split("\\R", -1);
        String lastLine = prefix[prefix.length - 1];
        // The same elapsed ticks as data() are used, and the token is formatted after the text
        // and its four-space cell dropped, so this width matches the rendered line up to the cell.
        String rendered = ClientHudFormatter.format(lastLine + token, data.value(), TimeClientConfig.CLOCK_FORMAT.get(),
                data.value().dayTime() + data.elapsedTicks());
        int lineIndex = prefix.length - 1;
        int x = -minecraft.font.width(data.lines()[lineIndex]) / 2 + minecraft.font.width(rendered.substring(0, rendered.length() - 4));
        int y = lineIndex * LINE_ADVANCE - 4;
        // A sunflower is drawn 15% larger. Translating to the icon centre and drawing at -8,-8
        // makes the scaling happen around that centre.
        float scale = stack.is(Items.SUNFLOWER) ? 1.15F : 1.0F;
        graphics.pose().pushPose();
        graphics.pose().translate(x + 8, y + 8, 0);
        graphics.pose().scale(scale, scale, 1);
        graphics.renderItem(stack, -8, -8);
        graphics.pose().popPose();
    }

    /**
     * `<period_icon>` takes priority over `<month_icon>`. An id such as `ns:icons/x` maps to
     * `ns:textures/gui/icons/x.png`, which is drawn as a 16×16 image only if the resource manager
     * has it.
     */
    private static void renderPeriodIcon(GuiGraphics graphics, Minecraft minecraft, RenderData data) {
        String token = data.layout().contains("<period_icon>") ? "<period_icon>"
                : data.layout().contains("<month_icon>") ? "<month_icon>" : "";
        if (token.isEmpty() || data.value().periodIcon().isBlank()) return;
        String prefix = data.layout().substring(0, data.layout().indexOf(token));
        String[] prefixLines = prefix.split("\\R", -1);
        String rendered = ClientHudFormatter.format(prefixLines[prefixLines.length - 1] + token, data.value(),
                TimeClientConfig.CLOCK_FORMAT.get(), data.value().dayTime() + data.elapsedTicks());
        ResourceLocation icon = ResourceLocation.tryParse(data.value().periodIcon());
        if (icon == null) return;
        ResourceLocation texture = ResourceLocation.fromNamespaceAndPath(
                icon.getNamespace(), "textures/gui/" + icon.getPath() + ".png");
        int lineIndex = prefixLines.length - 1;
        if (minecraft.getResourceManager().getResource(texture).isEmpty()) return;
        graphics.blit(texture,
                -minecraft.font.width(data.lines()[lineIndex]) / 2 + minecraft.font.width(rendered.substring(0, rendered.length() - 4)),
                lineIndex * LINE_ADVANCE - 4, 0, 0, 16, 16, 16, 16);
    }

    /**
     * Only the first occurrence of the season name is coloured. The colour is chosen
     * case-insensitively, and unknown names stay white.
     */
    private static Component styledSeason(String line, String season) {
        int start = line.indexOf(season);
        if (season.isBlank() || start < 0) return Component.literal(line);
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
     * Splitting with limit -1 keeps trailing empty lines, so they still count toward the height.
     */
    private record RenderData(String layout, String text, CalendarSyncPayload value, long elapsedTicks) {
        String[] lines() { return text.split("\\R", -1); }
    }
}
