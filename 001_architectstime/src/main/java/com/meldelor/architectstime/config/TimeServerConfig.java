/*
 * Defines the server settings in two sections, calendar and growth, by pushing and popping a
 * shared builder inside a static block, then builds them into SPEC. The calendar section holds the
 * active calendar, the start date and time, the progression mode and which events advance the
 * calendar. The growth section holds the seasonal growth switch and four default multipliers.
 */
package com.meldelor.architectstime.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class TimeServerConfig {
    /**
     * Must be declared before the static block, which uses it as soon as the class initializes.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec.ConfigValue<String> ACTIVE_CALENDAR;
    public static final ModConfigSpec.IntValue STARTING_YEAR;
    public static final ModConfigSpec.ConfigValue<String> STARTING_PERIOD;
    public static final ModConfigSpec.IntValue STARTING_DAY;
    public static final ModConfigSpec.IntValue STARTING_TIME;
    public static final ModConfigSpec.EnumValue<ProgressionMode> PROGRESSION_MODE;
    public static final ModConfigSpec.BooleanValue ADVANCE_DURING_DISABLED_DAYLIGHT_CYCLE;
    public static final ModConfigSpec.BooleanValue SLEEP_ADVANCES_CALENDAR;
    public static final ModConfigSpec.BooleanValue VANILLA_TIME_ADD_ADVANCES_CALENDAR;

    public static final ModConfigSpec.BooleanValue SEASONAL_GROWTH_ENABLED;
    public static final ModConfigSpec.DoubleValue DEFAULT_PREFERRED_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue DEFAULT_TOLERATED_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue DEFAULT_OUT_OF_SEASON_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue DEFAULT_PROTECTED_MULTIPLIER;

    static {
        // Each push needs its matching pop, or later values would land nested inside this section.
        BUILDER.push("calendar");
        ENABLED = BUILDER.define("enabled", true);
        ACTIVE_CALENDAR = BUILDER.define("active_calendar", "architectstime:standard_calendar");
        // Year and day both start at 1 and may not go below it.
        STARTING_YEAR = BUILDER.defineInRange("starting_year", 1, 1, Integer.MAX_VALUE);
        STARTING_PERIOD = BUILDER.define("starting_period", "architectstime:spring");
        STARTING_DAY = BUILDER.defineInRange("starting_day", 1, 1, Integer.MAX_VALUE);
        STARTING_TIME = BUILDER.comment("Initial vanilla day-time tick within a 24000-tick day.")
                .defineInRange("starting_time", 0, 0, 23999);
        PROGRESSION_MODE = BUILDER.defineEnum("progression_mode", ProgressionMode.NORMAL);
        ADVANCE_DURING_DISABLED_DAYLIGHT_CYCLE = BUILDER.define("advance_during_disabled_daylight_cycle", false);
        SLEEP_ADVANCES_CALENDAR = BUILDER.define("sleep_advances_calendar", true);
        VANILLA_TIME_ADD_ADVANCES_CALENDAR = BUILDER.define("vanilla_time_add_advances_calendar", true);
        BUILDER.pop();

        BUILDER.push("growth");
        SEASONAL_GROWTH_ENABLED = BUILDER.define("seasonal_growth_enabled", true);
        DEFAULT_PREFERRED_MULTIPLIER = multiplier("default_preferred_multiplier", 1.2D);
        DEFAULT_TOLERATED_MULTIPLIER = multiplier("default_tolerated_multiplier", 0.75D);
        DEFAULT_OUT_OF_SEASON_MULTIPLIER = multiplier("default_out_of_season_multiplier", 0.25D);
        DEFAULT_PROTECTED_MULTIPLIER = multiplier("default_protected_multiplier", 1.0D);
        BUILDER.pop();
    }

    /**
     * One shared range of 0 to 8 for all four default multipliers, so 0 is accepted and defaults
     * such as 1.2 stay in bounds.
     */
    private static ModConfigSpec.DoubleValue multiplier(String name, double defaultValue) {
        return BUILDER.defineInRange(name, defaultValue, 0D, 8D);
    }

    /**
     * Declared after the static block so that build() runs only once both sections are defined.
     * Moving it above would build a spec with none of these values.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    private TimeServerConfig() {
    }
}
