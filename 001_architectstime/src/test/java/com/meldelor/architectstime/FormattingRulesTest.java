/*
 * Pins the text produced from calendar data without a running world. It covers CalendarDuration's
 * split into parts, DurationFormatter's styles and options, and MinecraftClockTime's reading of
 * vanilla day time. It also covers HudLayoutFormatter's token replacement over a CalendarSnapshot
 * and ClientHudFormatter's rendering of a CalendarSyncPayload. Every HUD case starts from snap,
 * which asks CalendarCalculator for a snapshot of the small CAL calendar at a whole day times
 * 24000 ticks with a clock of 7500 ticks, so period, weekday and time are fixed and easy to trace.
 */
package com.meldelor.architectstime;

import static com.meldelor.architectstime.api.clock.MinecraftClockTime.fromDayTime;
import static com.meldelor.architectstime.api.duration.DurationBasis.*;
import static com.meldelor.architectstime.api.duration.DurationStyle.*;
import static com.meldelor.architectstime.client.hud.HudLayoutFormatter.ClockFormat.*;
import static org.junit.jupiter.api.Assertions.*;

import com.meldelor.architectstime.api.calendar.*;
import com.meldelor.architectstime.api.duration.*;
import com.meldelor.architectstime.calendar.CalendarCalculator;
import com.meldelor.architectstime.client.hud.ClientHudFormatter;
import com.meldelor.architectstime.client.hud.HudLayoutFormatter;
import com.meldelor.architectstime.network.CalendarSyncPayload;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

class FormattingRulesTest {
    // Frostmoon (120 days, Winter with phase Deep), then Thaw (5 days, no season); two weekdays.
    private static final CalendarDefinition CAL = new CalendarDefinition(1, id("cal"), new DisplayName("Cal"), "",
            new CalendarWeek(0, List.of(new CalendarWeekday(id("mon"), new DisplayName("Monday"), null, null, null),
                    new CalendarWeekday(id("tue"), new DisplayName("Tuesday"), null, null, null))),
            List.of(new CalendarSeason(id("winter"), new DisplayName("Winter"), null, null, null,
                    List.of(new CalendarPhase(id("deep"), new DisplayName("Deep"), 0)))),
            List.of(new CalendarPeriod(id("frost"), new DisplayName("Frostmoon"), Optional.of(new DisplayName("Frm")),
                            null, null, null, 120, Optional.of(id("winter"))),
                    new CalendarPeriod(id("thaw"), new DisplayName("Thaw"), null, null, null, null, 5, Optional.empty())));

    // Minecraft parts wrap at day/hour/minute, nominal parts read the ticks at 20 per second.
    @Test
    void durationSplitsTicksIntoParts() {
        // 101525 ticks: 4 days of 24000 leave 5525. At 1000 ticks per Minecraft hour that is 5
        // hours and 525 ticks, which at 1000/60 ticks per minute is 31 minutes 30 seconds. Read at
        // 20 ticks per second it is 5076.25 s, i.e. 1 h 24 min 36 s with the fraction dropped.
        var d = new CalendarDuration(101525);
        // Half a day gives 12000 ticks, and 0.00011 days, 2.64 ticks, gives 3 rather than 2.
        // Negative days, NaN and negative ticks are refused.
        assertAll(() -> assertEquals(List.of(4L, 5, 31, 30), List.of(d.minecraftDaysPart(), d.minecraftHoursPart(),
                        d.minecraftMinutesPart(), d.minecraftSecondsPart())),
                () -> assertEquals(List.of(1L, 24, 36), List.of(d.nominalRealHoursPart(), d.nominalRealMinutesPart(),
                        d.nominalRealSecondsPart())),
                () -> assertEquals(12000, CalendarDuration.ofMinecraftDays(0.5).totalCalendarTicks()),
                () -> assertEquals(3, CalendarDuration.ofMinecraftDays(0.00011).totalCalendarTicks()),
                () -> assertThrows(IllegalArgumentException.class, () -> CalendarDuration.ofMinecraftDays(-0.5)),
                () -> assertThrows(IllegalArgumentException.class, () -> CalendarDuration.ofMinecraftDays(Double.NaN)),
                () -> assertThrows(IllegalArgumentException.class, () -> new CalendarDuration(-1)));
    }

    // Styles, zero skipping, the all-zero fallback, maxUnits truncation, "~" and seconds.
    @Test
    void durationFormatterBuildsText() {
        // 24084 is 1 day and 84 ticks, about 5.04 minutes, so the zero hour is skipped. 25034 is 1
        // day, 1 hour and 34 ticks (2 minutes), shown in plural long form. 1525 shows seconds only
        // when asked. 101525 would read 4d 5h 31m 30s, but maxUnits 2 keeps two parts and the
        // approximate flag adds "~". 2000000 ticks are 100000 s, 27h 46m 40s, with real-time hours
        // not folded into days. Zero still prints one unit, and maxUnits 0 is refused.
        assertAll(() -> assertEquals("1d 5m", fmt(24084, MINECRAFT, COMPACT, 2, false, false)),
                () -> assertEquals("1 day, 1 hour, 2 minutes", fmt(25034, MINECRAFT, LONG, 4, false, false)),
                () -> assertEquals("1h 31m 30s", fmt(1525, MINECRAFT, COMPACT, 4, true, false)),
                () -> assertEquals("1h 31m", fmt(1525, MINECRAFT, COMPACT, 4, false, false)),
                () -> assertEquals("~4d 5h", fmt(101525, MINECRAFT, COMPACT, 2, true, true)),
                () -> assertEquals("27h 46m 40s", fmt(2_000_000, REAL_TIME, COMPACT, 4, true, false)),
                () -> assertEquals("0 days", fmt(0, MINECRAFT, LONG, 4, true, false)),
                () -> assertEquals("0h", fmt(0, REAL_TIME, COMPACT, 4, true, false)),
                () -> assertThrows(IllegalArgumentException.class, () -> new DurationFormatOptions(MINECRAFT, COMPACT, 0, false, false)));
    }

    // Vanilla tick 0 is 06:00, 18000 midnight; wrapping, minute increments and the three formats.
    @Test
    void clockTimeFromDayTime() {
        // 7783 ticks after 06:00 is 13.783 hours, and 0.783 h is 46.98 minutes, shown as 46:
        // minutes are truncated.
        var t = fromDayTime(7783);
        // 18000 lands on midnight and 6000 on noon, while -1000 wraps to 23000, i.e. 05:00. With a
        // 15-minute step, 13:46 drops to 13:45, and the three whole days added first make no
        // difference. Steps of 7 and 0 are refused.
        assertAll(() -> assertEquals("6:00 AM", fromDayTime(0).format12()),
                () -> assertEquals("12:00 AM", fromDayTime(18000).format12()),
                () -> assertEquals("1:00 AM", fromDayTime(19000).format12()),
                () -> assertEquals("12:00 PM", fromDayTime(6000).format12()),
                () -> assertEquals(List.of("05:00", 23000), List.of(fromDayTime(-1000).format24(), fromDayTime(-1000).ticksWithinDay())),
                () -> assertEquals(List.of("1:46 PM", "13:46", "1346"), List.of(t.format12(), t.format24(), t.format24Compact())),
                () -> assertEquals("13:45", fromDayTime(24000 * 3 + 7783, 15).format24()),
                () -> assertThrows(IllegalArgumentException.class, () -> fromDayTime(0, 7)),
                () -> assertThrows(IllegalArgumentException.class, () -> fromDayTime(0, 0)));
    }

    // Tokens and aliases are replaced, unknown ones dropped, and empty values leave no separator.
    @Test
    void hudLayoutReplacesTokens() {
        // At day 1, <month> repeats <period>, <phase> repeats <season_phase>, and <date> is the
        // one-based day in the period. At day 120 Thaw has no season, phase or icon, so those
        // tokens and unknown ones such as <bogus> vanish together with the separator beside them,
        // on whichever side it sits. Snap's 7500 ticks are 13:30, printed as the chosen format
        // asks, while <time_24> stays 24-hour even under TWELVE_HOUR.
        assertAll(() -> assertEquals("Frostmoon Frostmoon Frm Winter Deep Deep 2 Tuesday Y1",
                        hud("<period> <month> <period_short> <season> <season_phase> <phase> <date> <weekday> Y<year>", 1)),
                () -> assertEquals("Thaw 1", hud("<month> <bogus> <date> <period_icon>", 120)),
                () -> assertEquals("Thaw 1 | Monday", hud("<season> | <period> <date> | <weekday> | <phase>", 120)),
                () -> assertEquals("Thaw 1 | Monday", hud("<period> <date> | <season> | <phase> | <weekday>", 120)),
                () -> assertEquals("Thaw|Monday", hud("<season>|<phase>|<period>|<season>|<weekday>", 120)),
                () -> assertEquals(List.of("1:30 PM", "13:30", "1330", "13:30"), List.of(hud("<time>", 0),
                        HudLayoutFormatter.format("<time>", snap(0), TWENTY_FOUR_HOUR),
                        HudLayoutFormatter.format("<time>", snap(0), TWENTY_FOUR_HOUR_COMPACT), hud("<time_24>", 0))));
        // Covers the teen exceptions 11th to 13th, the 1/2/3 endings and 111th. The day index is
        // the number minus one, e.g. 22nd gives day 21 and date 22; every case stays inside
        // Frostmoon's 120 days.
        for (String ordinal : List.of("4th", "11th", "12th", "13th", "21st", "22nd", "23rd", "111th")) {
            assertEquals(ordinal, hud("<date_ordinal>", Integer.parseInt(ordinal.replaceAll("\\D", "")) - 1));
        }
    }

    // Icons become a 4-space cell, season day/week 0 is blanked, a line left empty stays, the clock is in
    // 10-minute steps, and formatCompact is one icon-free line with COMPACT_LAYOUT for a blank override.
    @Test
    void clientHudFormatsPayload() {
        // Day 2 is Frostmoon 3, the third day of winter.
        var frost = CalendarSyncPayload.from(snap(2), 0, "");
        var thaw = CalendarSyncPayload.from(snap(120), 0, "");
        // Each icon token becomes four spaces. With two-day weeks, season day 3 falls in week 2;
        // in Thaw, which has no season, day and week of season are 0 and are blanked with their
        // separators. A line left empty stays as an empty line. The time is a tick count: 7783 is
        // 13:46 but prints 1:40 PM, cut to a 10-minute step. formatCompact uses its default layout
        // for a blank override and leaves out a missing season. A custom layout becomes one line
        // without icons, with the newline turned into a space.
        assertAll(() -> assertEquals("    Winter |     Frostmoon", client("<season_icon><season> | <period_icon><period>", frost)),
                () -> assertEquals("3 2 Frostmoon", client("<day_of_season> <week_of_season> <period>", frost)),
                () -> assertEquals("Thaw | Monday", client("<period> | <day_of_season> | <week_of_season> | <weekday>", thaw)),
                () -> assertEquals("\n     Monday\n", client("<season> |\n<clock_icon> <weekday>\n| <season>", thaw)),
                () -> assertEquals("1:40 PM", ClientHudFormatter.format("<time>", frost, TWELVE_HOUR, 7783)),
                () -> assertEquals("Deep Winter | Monday | 1:30 PM", ClientHudFormatter.formatCompact(" ", frost, TWELVE_HOUR, 7500)),
                () -> assertEquals("Monday | 13:30", ClientHudFormatter.formatCompact("", thaw, TWENTY_FOUR_HOUR, 7500)),
                () -> assertEquals("Frostmoon Monday", ClientHudFormatter.formatCompact("<season_icon> <period>\n<weekday>", frost, TWELVE_HOUR, 7500)));
    }

    /**
     * Wraps a tick count and the five option values, in DurationFormatOptions' order, for the
     * formatter.
     */
    private static String fmt(long ticks, DurationBasis basis, DurationStyle style, int max, boolean seconds, boolean approx) {
        return DurationFormatter.format(new CalendarDuration(ticks), new DurationFormatOptions(basis, style, max, seconds, approx));
    }

    /**
     * Whole days become day * 24000 calendar ticks; the 7500 is the day time, 13:30.
     */
    private static CalendarSnapshot snap(long day) { return CalendarCalculator.snapshot(CAL, day * 24000, 7500); }

    /**
     * HUD text for one day of CAL in 12-hour format.
     */
    private static String hud(String layout, long day) { return HudLayoutFormatter.format(layout, snap(day), TWELVE_HOUR); }

    /**
     * Client HUD text with the day time fixed at 7500, 13:30.
     */
    private static String client(String layout, CalendarSyncPayload value) { return ClientHudFormatter.format(layout, value, TWELVE_HOUR, 7500); }

    /**
     * Every CAL id uses the namespace "t".
     */
    private static ResourceLocation id(String path) { return ResourceLocation.fromNamespaceAndPath("t", path); }
}
