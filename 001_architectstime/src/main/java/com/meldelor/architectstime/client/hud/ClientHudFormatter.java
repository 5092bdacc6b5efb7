/*
 * Turns a layout with <token> placeholders into HUD text from a synced CalendarSyncPayload and a
 * dayTime. format fills a token table, substitutes each <key>, strips unknown tokens and tidies
 * spacing and separators; formatCompact first reduces a layout to one icon-free line. Icon tokens
 * become a marker that survives the cleanup and ends as four spaces, which CalendarHud measures to
 * place icons.
 */
package com.meldelor.architectstime.client.hud;

import com.meldelor.architectstime.api.clock.MinecraftClockTime;
import com.meldelor.architectstime.network.CalendarSyncPayload;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ClientHudFormatter {
    /**
     * A marker with no spaces or separators, so the whitespace and separator cleanup cannot shrink
     * or remove an icon cell before it becomes four spaces.
     */
    private static final String ICON_CELL = "@@architectstime_icon_cell@@";
    public static final String COMPACT_LAYOUT = "<season_phase> <season> | <weekday> | <time>";

    public static String formatCompact(String override, CalendarSyncPayload value, HudLayoutFormatter.ClockFormat clockFormat, long dayTime) {
        String layout = override.isBlank() ? COMPACT_LAYOUT : override;
        // Icon tokens are removed and line breaks become spaces, so the result is a single line
        // without icon cells.
        layout = layout
            .replaceAll("<(clock|season|period|month)_icon>", "")
            .replaceAll("\\R", " ");
        return format(layout, value, clockFormat, dayTime);
    }

    public static String format(String layout, CalendarSyncPayload value, HudLayoutFormatter.ClockFormat clockFormat, long dayTime) {
        MinecraftClockTime clock = MinecraftClockTime.fromDayTime(dayTime, 10);
        Map<String, String> tokens = new LinkedHashMap<>();
        put(tokens, "calendar", value.calendarId());
        put(tokens, "year", value.year());
        put(tokens, "period", value.period());
        put(tokens, "month", value.period());
        put(tokens, "period_short", value.periodShort());
        put(tokens, "month_short", value.periodShort());
        put(tokens, "period_symbol", value.periodSymbol());
        put(tokens, "month_symbol", value.periodSymbol());
        put(tokens, "season", value.season());
        put(tokens, "season_short", value.seasonShort());
        put(tokens, "season_symbol", value.seasonSymbol());
        put(tokens, "season_phase", value.phase());
        put(tokens, "phase", value.phase());
        put(tokens, "date", value.dayWithinPeriod());
        put(tokens, "date_ordinal", ordinal(value.dayWithinPeriod()));
        put(tokens, "day_of_period", value.dayWithinPeriod());
        // A zero day or week of the season becomes empty text and the separator cleanup drops the
        // gap, so "<season> | <week_of_season> | <weekday>" gives "Spring | Monday".
        put(tokens, "day_of_season", value.dayWithinSeason() == 0 ? "" : value.dayWithinSeason());
        put(tokens, "day_of_year", value.dayWithinYear());
        put(tokens, "weekday", value.weekday());
        put(tokens, "absolute_day", value.absoluteDay());
        put(tokens, "weekday_short", value.weekdayShort());
        put(tokens, "weekday_symbol", value.weekdaySymbol());
        put(tokens, "week_of_period", value.weekWithinPeriod());
        put(tokens, "week_of_season", value.weekWithinSeason() == 0 ? "" : value.weekWithinSeason());
        put(tokens, "week_of_year", value.weekWithinYear());
        put(tokens, "time_12", clock.format12());
        put(tokens, "time_24", clock.format24());
        put(tokens, "time_24_compact", clock.format24Compact());
        // <time> follows the configured clock format, while time_12, time_24 and time_24_compact
        // each give one fixed format.
        String clockText = switch (clockFormat) {
            case TWELVE_HOUR -> clock.format12();
            case TWENTY_FOUR_HOUR -> clock.format24();
            case TWENTY_FOUR_HOUR_COMPACT -> clock.format24Compact();
        };
        put(tokens, "time", clockText);
        put(tokens, "hour_12", clock.hour12());
        put(tokens, "hour_24", "%02d".formatted(clock.hour24()));
        put(tokens, "minute", "%02d".formatted(clock.minute()));
        put(tokens, "am_pm", clock.amPm());
        put(tokens, "clock_icon", ICON_CELL);
        put(tokens, "season_icon", ICON_CELL);
        put(tokens, "period_icon", ICON_CELL);
        put(tokens, "month_icon", ICON_CELL);

        // Each key is replaced as the whole "<key>" literal, so keys sharing a prefix, such as
        // time and time_12, don't clash.
        String result = layout;
        for (Map.Entry<String, String> entry : tokens.entrySet()) {
            result = result.replace("<" + entry.getKey() + ">", entry.getValue());
        }
        // Unknown tokens are dropped and runs of spaces or tabs collapse to one, leaving newlines
        // intact, so the text keeps one line per layout line, even an empty one. Runs of
        // separators within a line merge, so "a | | b" becomes "a | b". A separator and spaces at
        // the very start or end of the whole text are removed.
        return result.replaceAll("<[^>]+>", "")
            .replaceAll("[ \\t]{2,}", " ")
            .replaceAll("[ \\t]*\\|([ \\t]*\\|)+[ \\t]*", " | ")
            .replaceAll("^[ \\t]*\\|[ \\t]*|[ \\t]*\\|[ \\t]*$", "")
            .replaceAll("^[ \\t]+|[ \\t]+$", "")
            .replace(ICON_CELL, "    ");
    }

    /**
     * Numbers ending in 11, 12 or 13 take "th", as in 11th and 112th; otherwise the last digit
     * picks the suffix, as in 21st, 22nd, 23rd and 24th.
     */
    private static String ordinal(long value) {
        long mod100 = value % 100;
        if (mod100 >= 11 && mod100 <= 13) {
            return value + "th";
        }
        String suffix = switch ((int) (value % 10)) {
            case 1 -> "st";
            case 2 -> "nd";
            case 3 -> "rd";
            default -> "th";
        };
        return value + suffix;
    }

    /**
     * String.valueOf lets numbers and text share one map of strings.
     */
    private static void put(Map<String, String> values, String key, Object value) {
        values.put(key, String.valueOf(value));
    }

    private ClientHudFormatter() {
    }
}
