/*
 * Formats a layout with <token> placeholders from a CalendarSnapshot, using the same token names
 * as ClientHudFormatter but reading names, symbols and optional season data from the snapshot's
 * own types. format fills the token table, substitutes it and removes unknown tokens, including
 * icon tokens, which this table lacks. It then clears empty separators and extra spacing.
 * ClockFormat chooses how <time> is written and is shared with ClientHudFormatter and the client
 * config.
 */
package com.meldelor.architectstime.client.hud;

import com.meldelor.architectstime.api.calendar.CalendarSeason;
import com.meldelor.architectstime.api.calendar.CalendarSnapshot;
import com.meldelor.architectstime.api.calendar.DisplayName;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.TranslatableEnum;

public final class HudLayoutFormatter {
    /**
     * Matches every separator at the start or end of the text, and a separator with only
     * whitespace before the next separator. An inner one is removed with the whitespace after it,
     * so the next separator keeps the spacing before it; the others are removed with their
     * surrounding whitespace.
     */
    private static final Pattern EMPTY_SEPARATOR = Pattern.compile("^(\\s*\\|)+\\s*|\\|\\s*(?=\\|)|(\\s*\\|)+\\s*$");

    /**
     * "<season> | <week_of_season> | <weekday>" with season Spring, no week of season and weekday
     * Monday becomes "Spring |  | Monday", and the inner alternative of EMPTY_SEPARATOR removes
     * the first separator, leaving "Spring | Monday"; with no season as well, the leading
     * alternative strips " |  | " and leaves "Monday".
     */
    public static String format(String layout, CalendarSnapshot snapshot, ClockFormat clockFormat) {
        Map<String, String> tokens = values(snapshot, clockFormat);
        String result = layout;
        for (Map.Entry<String, String> token : tokens.entrySet()) {
            result = result.replace("<" + token.getKey() + ">", token.getValue());
        }
        result = result.replaceAll("<[^>]+>", "");
        result = EMPTY_SEPARATOR.matcher(result).replaceAll("");
        // Because \s also matches newlines, a line break beside a separator becomes " | ", and
        // trim removes outer whitespace including newlines.
        return result.replaceAll("[ \\t]{2,}", " ").replaceAll("\\s+\\|\\s+", " | ").trim();
    }

    /**
     * Optional parts such as short names, symbols, season, phase and the day and week of the
     * season become empty text when absent, so their tokens vanish from the output.
     */
    private static Map<String, String> values(CalendarSnapshot value, ClockFormat clockFormat) {
        Map<String, String> result = new LinkedHashMap<>();
        put(result, "calendar", value.calendarId().toString());
        put(result, "year", value.year());
        put(result, "period", value.period().name().fallback());
        put(result, "month", value.period().name().fallback());
        put(result, "period_short", value.period().shortName().map(DisplayName::fallback).orElse(""));
        // Aliases copy the value already stored under the primary key, so each pair always shows
        // the same text.
        put(result, "month_short", result.get("period_short"));
        put(result, "period_symbol", value.period().symbol().orElse(""));
        put(result, "month_symbol", result.get("period_symbol"));
        put(result, "season", value.season().map(season -> season.name().fallback()).orElse(""));
        put(result, "season_short", value.season().flatMap(CalendarSeason::shortName).map(DisplayName::fallback).orElse(""));
        put(result, "season_symbol", value.season().flatMap(CalendarSeason::symbol).orElse(""));
        put(result, "season_phase", value.seasonPhase().map(phase -> phase.name().fallback()).orElse(""));
        put(result, "phase", result.get("season_phase"));
        put(result, "date", value.dayWithinPeriod());
        put(result, "date_ordinal", ordinal(value.dayWithinPeriod()));
        put(result, "day_of_period", value.dayWithinPeriod());
        put(result, "day_of_season", value.dayWithinSeason().map(String::valueOf).orElse(""));
        put(result, "day_of_year", value.dayWithinYear());
        put(result, "absolute_day", value.absoluteDay());
        put(result, "weekday", value.weekday().name().fallback());
        put(result, "weekday_short", value.weekday().shortName().map(DisplayName::fallback).orElse(""));
        put(result, "weekday_symbol", value.weekday().symbol().orElse(""));
        put(result, "week_of_period", value.weekWithinPeriod());
        put(result, "week_of_season", value.weekWithinSeason().map(String::valueOf).orElse(""));
        put(result, "week_of_year", value.weekWithinYear());
        put(result, "time_12", value.clockTime().format12());
        put(result, "time_24", value.clockTime().format24());
        put(result, "time_24_compact", value.clockTime().format24Compact());
        String clockText = switch (clockFormat) {
            case TWELVE_HOUR -> value.clockTime().format12();
            case TWENTY_FOUR_HOUR -> value.clockTime().format24();
            case TWENTY_FOUR_HOUR_COMPACT -> value.clockTime().format24Compact();
        };
        put(result, "time", clockText);
        put(result, "hour_12", value.clockTime().hour12());
        put(result, "hour_24", "%02d".formatted(value.clockTime().hour24()));
        put(result, "minute", "%02d".formatted(value.clockTime().minute()));
        put(result, "am_pm", value.clockTime().amPm());
        return result;
    }

    /**
     * Same rule as in ClientHudFormatter: 11 to 13 after the hundreds take "th", else the last
     * digit picks st, nd or rd.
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

    private static void put(Map<String, String> values, String key, Object value) {
        values.put(key, String.valueOf(value));
    }

    /**
     * Selects what <time> shows; getTranslatedName builds keys such as
     * architectstime.configuration.clock.twelve_hour.
     */
    public enum ClockFormat implements TranslatableEnum {
        TWELVE_HOUR,
        TWENTY_FOUR_HOUR,
        TWENTY_FOUR_HOUR_COMPACT;

        @Override
        public Component getTranslatedName() {
            return Component.translatable("architectstime.configuration.clock." + name().toLowerCase(Locale.ROOT));
        }
    }

    private HudLayoutFormatter() {
    }
}
