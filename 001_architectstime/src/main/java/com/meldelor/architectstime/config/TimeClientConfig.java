/*
 * Defines the client settings for the HUD, the FTB Chunks minimap and the Jade tooltip on one
 * builder, then builds them into SPEC. Code reads each value through its static field, as
 * SeasonalCropProvider does with the Jade flags.
 */
package com.meldelor.architectstime.config;

import com.meldelor.architectstime.client.hud.HudAnchor;
import com.meldelor.architectstime.client.hud.HudLayoutFormatter;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class TimeClientConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue HUD_ENABLED =
            BUILDER.define("hud_enabled", true);
    public static final ModConfigSpec.ConfigValue<String> HUD_LAYOUT_OVERRIDE =
            BUILDER.define("hud_layout_override", "");
    public static final ModConfigSpec.EnumValue<HudAnchor> HUD_ANCHOR =
            BUILDER.defineEnum("hud_anchor", HudAnchor.TOP_LEFT);
    /**
     * Both offsets are limited to -10000..10000 and default to 8.
     */
    public static final ModConfigSpec.IntValue HUD_OFFSET_X =
            BUILDER.defineInRange("hud_offset_x", 8, -10000, 10000);
    public static final ModConfigSpec.IntValue HUD_OFFSET_Y =
            BUILDER.defineInRange("hud_offset_y", 8, -10000, 10000);
    public static final ModConfigSpec.DoubleValue HUD_SCALE =
            BUILDER.defineInRange("hud_scale", 1D, 0.25D, 4D);
    public static final ModConfigSpec.BooleanValue HUD_TEXT_SHADOW =
            BUILDER.define("hud_text_shadow", true);
    public static final ModConfigSpec.EnumValue<HudLayoutFormatter.ClockFormat> CLOCK_FORMAT =
            BUILDER.defineEnum("clock_format", HudLayoutFormatter.ClockFormat.TWELVE_HOUR);

    public static final ModConfigSpec.BooleanValue FTB_CHUNKS_MINIMAP_ENABLED =
            BUILDER.define("ftb_chunks_minimap_enabled", true);
    public static final ModConfigSpec.ConfigValue<String> FTB_CHUNKS_LAYOUT_OVERRIDE =
            BUILDER.define("ftb_chunks_layout_override", "");

    public static final ModConfigSpec.BooleanValue JADE_SHOW_SEASON =
            BUILDER.define("jade_show_season", true);
    /**
     * Read only when jade_show_season is also on, because the tooltip nests the multiplier inside
     * the season line.
     */
    public static final ModConfigSpec.BooleanValue JADE_SHOW_MULTIPLIER =
            BUILDER.define("jade_show_multiplier", true);
    public static final ModConfigSpec.BooleanValue JADE_SHOW_ESTIMATE =
            BUILDER.define("jade_show_estimate", true);
    /**
     * Off by default, so estimates use the Minecraft basis unless this is enabled.
     */
    public static final ModConfigSpec.BooleanValue JADE_ESTIMATE_REAL_TIME =
            BUILDER.define("jade_estimate_real_time", false);

    /**
     * Must stay below every define. Static fields initialize top to bottom, so a value declared
     * after build() would not be in SPEC.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    private TimeClientConfig() {
    }
}
