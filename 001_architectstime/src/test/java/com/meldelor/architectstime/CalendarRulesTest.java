/*
 * Checks the calendar rules that need no running server: building a CalendarDefinition directly to
 * test its validation, parsing JSON through CalendarDefinitionParser, and turning calendar ticks
 * into snapshots with CalendarCalculator. The builder helpers at the bottom fill optional record
 * fields with null or empty values, so each case states only the ids, lengths, seasons and phases
 * that matter. JSON is a parseable file that the parser tests edit through a Consumer before
 * parsing, and CAL is the fixed calendar behind the snapshot checks.
 */
package com.meldelor.architectstime;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.meldelor.architectstime.api.calendar.*;
import com.meldelor.architectstime.calendar.CalendarCalculator;
import com.meldelor.architectstime.data.calendar.CalendarDefinitionParser;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class CalendarRulesTest {
    /**
     * Bare ids such as mon, warm and a rely on the file's namespace, while x:b already has one;
     * the season name uses the object form, the other names the plain string form; period b has no
     * season.
     */
    private static final String JSON = """
        {"schema_version": 1, "display_name": "Cal", "week": {"days": [{"id": "mon", "name": "Mon"}]},
         "seasons": [{"id": "warm", "name": {"fallback": "Warm", "translation_key": "t.warm"}}],
         "periods": [{"id": "a", "name": "A", "length_days": 3, "season": "warm"},
                     {"id": "x:b", "name": "B", "length_days": 2}]}""";
    // A 9-day year: c (4 days, no season), a (3, warm), b (2, warm); a 3-day week with offset -1.
    private static final CalendarDefinition CAL = calendar(1, week(-1, "mon", "tue", "wed"),
            List.of(season("warm", phase("early", 0, 0.4), phase("late", 0.6, -1)), season("cold")),
            period("c", 4, null), period("a", 3, "warm"), period("b", 2, "warm"));

    // Each broken rule fails construction, while the same calendar without the fault is accepted.
    @Test
    void definitionRejectsBrokenCalendars() {
        var week = week(0, "mon");
        var warm = List.of(season("warm"));
        var a = period("a", 1, "warm");
        // The accepted baseline: phases starting at 0 in rising order, a season with no periods,
        // and a season-less period after the warm run.
        assertDoesNotThrow(() -> calendar(1, week, List.of(season("warm", phase("p", 0, -1), phase("q", 0.5, -1)),
                season("unused")), a, period("b", 1, "warm"), period("c", 1, null)));
        // One fault per case: schema 2, no periods, a repeated season, a repeated period id, a
        // repeated weekday, an unknown season, warm split by a season-less period, two phases
        // starting at 0.5, and a first phase not starting at 0.
        assertAll(rejected(() -> calendar(2, week, warm, a)),
                rejected(() -> calendar(1, week, warm)),
                rejected(() -> calendar(1, week, List.of(season("warm"), season("warm")), a)),
                rejected(() -> calendar(1, week, warm, a, period("a", 2, null))),
                rejected(() -> calendar(1, week(0, "mon", "mon"), warm, a)),
                rejected(() -> calendar(1, week, warm, period("x", 1, "ghost"))),
                rejected(() -> calendar(1, week, warm, a, period("c", 1, null), period("b", 1, "warm"))),
                rejected(() -> calendar(1, week, List.of(season("warm", phase("p", 0, -1), phase("q", 0.5, -1),
                        phase("r", 0.5, -1))), a)),
                rejected(() -> calendar(1, week, List.of(season("warm", phase("p", 0.2, -1))), a)));
    }

    // Bare ids take the file's namespace, names accept both forms, and optional fields get defaults.
    @Test
    void parserResolvesIdsNamesAndDefaults() {
        // The unedited parse checks defaults; the second drops the seasons and period a's
        // reference to them, and must still parse.
        var def = parse(root -> { });
        var noSeasons = parse(root -> {
            root.remove("seasons");
            firstPeriod(root).remove("season");
        });
        // foo:cal supplies the namespace foo, so bare a becomes foo:a while x:b is kept as
        // written.
        assertAll(() -> assertEquals(List.of(rl("foo:a"), rl("x:b")), def.periods().stream().map(CalendarPeriod::id).toList()),
                () -> assertEquals(new DisplayName("Cal"), def.displayName()),
                () -> assertEquals(new DisplayName("Warm", Optional.of("t.warm")), def.seasons().getFirst().name()),
                () -> assertEquals("<period> <date> | <weekday> | <time>", def.recommendedHudLayout()),
                () -> assertEquals(List.of(), noSeasons.seasons()));
    }

    // A missing required field or a number as display name fails with JsonParseException.
    @Test
    void parserRejectsMissingOrMistypedFields() {
        // The last two edits give a name object without a fallback and a number, neither of which
        // is accepted as a display name.
        assertAll(malformed(root -> root.remove("schema_version")),
                malformed(root -> root.remove("week")),
                malformed(root -> root.remove("periods")),
                malformed(root -> firstPeriod(root).remove("length_days")),
                malformed(root -> firstPeriod(root).remove("name")),
                malformed(root -> root.add("display_name", JsonParser.parseString("{\"translation_key\": \"k\"}"))),
                malformed(root -> root.add("display_name", new JsonPrimitive(5))));
    }

    // Year/day rollover, period and season position (a season over two periods), phase by
    // progress (start inclusive, end exclusive, open end), weekday via floorMod, week counters.
    @Test
    void snapshotArithmetic() {
        // Warm spans a and b, 5 days, so progress is (season day - 1) / 5: day 3 gives 0.4,
        // outside early because its end is exclusive, and day 4 gives 0.6, inside the open late
        // phase. Week counters count 3-day blocks from each span's start, so year day 7 is year
        // week 3. Day 9 rolls to year 2, and 22 = 2 × 9 + 4 lands on year 3 day 5. 30000 ticks
        // floor to absolute day 1, and negative ticks throw.
        assertAll(() -> assertEquals("1/1 p0.1 s- 0.0 - wed w1.-.1", at(0)),
                () -> assertEquals("1/4 p0.4 s- 0.0 - wed w2.-.2", at(3)),
                () -> assertEquals("1/5 p1.1 s1 0.0 early mon w1.1.2", at(4)),
                () -> assertEquals("1/7 p1.3 s3 0.4 - wed w1.1.3", at(6)),
                () -> assertEquals("1/8 p2.1 s4 0.6 late mon w1.2.3", at(7)),
                () -> assertEquals("1/9 p2.2 s5 0.8 late tue w1.2.3", at(8)),
                () -> assertEquals("2/1 p0.1 s- 0.0 - wed w1.-.1", at(9)),
                () -> assertEquals("3/5 p1.1 s1 0.0 early mon w1.1.2", at(22)),
                () -> assertEquals(1, CalendarCalculator.snapshot(CAL, 30000, 0).absoluteDay()),
                () -> assertThrows(IllegalArgumentException.class, () -> CalendarCalculator.snapshot(CAL, -1, 0)));
    }

    // Daylight runs from 06:00 (vanilla tick 0) inclusive to 18:00 (tick 12000) exclusive.
    @Test
    void snapshotDaylightFlag() {
        // The third argument is the time of day; vanilla tick 0 is 06:00, so 11999 is the last
        // daylight tick and 12000, 18:00, the first dark one.
        assertEquals(List.of(true, true, false, false), List.of(0, 11999, 12000, 23999).stream()
                .map(time -> CalendarCalculator.snapshot(CAL, 0, time).day()).toList());
    }

    // year/dayOfYear p<periodIndex>.<day> s<dayOfSeason> progress phase weekday w<period>.<season>.<year>
    private static String at(long day) {
        // day × 24000 + 23999 is the last tick of day d, so each expectation also shows the day
        // has not rolled over a tick early.
        var s = CalendarCalculator.snapshot(CAL, day * 24000 + 23999, 0);
        return s.year() + "/" + s.dayWithinYear() + " p" + s.periodIndex() + "." + s.dayWithinPeriod()
                + " s" + s.dayWithinSeason().map(String::valueOf).orElse("-") + " " + s.seasonProgress()
                + " " + s.seasonPhase().map(p -> p.id().getPath()).orElse("-") + " " + s.weekday().id().getPath()
                + " w" + s.weekWithinPeriod() + "." + s.weekWithinSeason().map(String::valueOf).orElse("-")
                + "." + s.weekWithinYear();
    }

    /**
     * Wraps a build in an IllegalArgumentException assertion so assertAll reports every failing
     * case together.
     */
    private static Executable rejected(Executable build) { return () -> assertThrows(IllegalArgumentException.class, build); }

    /**
     * Same for parser edits, expecting JsonParseException.
     */
    private static Executable malformed(Consumer<JsonObject> edit) { return () -> assertThrows(JsonParseException.class, () -> parse(edit)); }

    /**
     * Parses a fresh copy of JSON on each call, so one case's edits never reach another.
     */
    private static CalendarDefinition parse(Consumer<JsonObject> edit) {
        var root = JsonParser.parseString(JSON).getAsJsonObject();
        edit.accept(root);
        return CalendarDefinitionParser.parse(rl("foo:cal"), root);
    }

    private static JsonObject firstPeriod(JsonObject root) { return root.getAsJsonArray("periods").get(0).getAsJsonObject(); }

    private static ResourceLocation rl(String id) { return ResourceLocation.tryParse(id); }

    /**
     * Test ids live in namespace t.
     */
    private static ResourceLocation id(String path) { return ResourceLocation.fromNamespaceAndPath("t", path); }

    private static CalendarWeek week(int offset, String... days) {
        // Each weekday uses its string as both id path and name; the three nulls leave its other
        // fields unset.
        return new CalendarWeek(offset, Arrays.stream(days).map(d -> new CalendarWeekday(id(d), new DisplayName(d), null, null, null)).toList());
    }

    // A negative end means an open-ended phase.
    private static CalendarPhase phase(String name, double start, double end) {
        return new CalendarPhase(id(name), new DisplayName(name), start, end < 0 ? OptionalDouble.empty() : OptionalDouble.of(end));
    }

    private static CalendarSeason season(String name, CalendarPhase... phases) {
        return new CalendarSeason(id(name), new DisplayName(name), null, null, null, List.of(phases));
    }

    private static CalendarPeriod period(String name, int days, String season) {
        // A null season becomes an empty Optional, a period outside any season.
        return new CalendarPeriod(id(name), new DisplayName(name), null, null, null, null, days, Optional.ofNullable(season).map(CalendarRulesTest::id));
    }

    private static CalendarDefinition calendar(int schema, CalendarWeek week, List<CalendarSeason> seasons, CalendarPeriod... periods) {
        // The definition's own validation runs in this constructor, which the rejection cases rely
        // on; the hud layout string is left empty.
        return new CalendarDefinition(schema, id("cal"), new DisplayName("Cal"), "", week, seasons, List.of(periods));
    }
}
