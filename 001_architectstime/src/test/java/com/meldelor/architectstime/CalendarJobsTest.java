/*
 * Drives the server side of the calendar end to end. Each test builds a world through
 * TestGame.world, sometimes with datapack files. It then moves the world with server ticks, posted
 * NeoForge events, commands, reloads and direct calls to ArchitectsTimeAPI and CalendarService. It
 * checks the calendar snapshot from TestGame.calendar, the world day time, the events gathered in
 * TestGame.EVENTS and the client sync state. Server options are changed between steps through
 * TimeServerConfig, so the order of each set call relative to the ticks and calls around it
 * decides what a step proves.
 */
package com.meldelor.architectstime;

import static com.meldelor.architectstime.TestGame.TWO_MONTHS;
import static com.meldelor.architectstime.TestGame.calendar;
import static com.meldelor.architectstime.TestGame.world;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meldelor.architectstime.api.ArchitectsTimeAPI;
import com.meldelor.architectstime.api.event.CalendarAdvancementReason;
import com.meldelor.architectstime.api.event.CalendarDefinitionReloadedEvent;
import com.meldelor.architectstime.api.event.CalendarTimeAdvancedEvent;
import com.meldelor.architectstime.calendar.CalendarService;
import com.meldelor.architectstime.client.sync.ClientCalendarState;
import com.meldelor.architectstime.config.ProgressionMode;
import com.meldelor.architectstime.config.TimeServerConfig;
import com.meldelor.architectstime.data.calendar.CalendarDefinitionReloadListener;
import com.meldelor.architectstime.data.calendar.CalendarDefinitions;
import com.meldelor.architectstime.data.growth.SeasonalGrowthReloadListener;
import com.meldelor.architectstime.network.CalendarSyncPayload;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.level.SleepFinishedTimeEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CalendarJobsTest {
    /**
     * Datapack path of the two-period calendar; under the data/<namespace>/ layout the file
     * demo/architectstime/calendars/two.json resolves to the id demo:two held in TWO.
     */
    private static final String CALENDAR = "demo/architectstime/calendars/two.json";
    private static final ResourceLocation TWO = ResourceLocation.fromNamespaceAndPath("demo", "two");
    /**
     * JUnit gives each test a fresh directory for the world and its datapacks, so calendar data
     * saved by one test never reaches another.
     */
    @TempDir
    Path folder;

    // Job 1: the constructor registers both configs, the payload, both reload listeners and the commands.
    @Test
    void modStartHooksEverythingUp() throws Exception {
        MinecraftServer server = world(folder);
        // The list comparison checks order as well as types, so the server config must be
        // registered before the client config.
        assertEquals(List.of(ModConfig.Type.SERVER, ModConfig.Type.CLIENT),
                TestGame.CONTAINER.getConfigs().stream().map(ModConfig::getType).toList());
        // Looks up the client-bound registration under the sync payload's id.
        PayloadRegistrar.toClient(CalendarSyncPayload.TYPE.id());
        // Posting the reload event collects the registered listeners; the calendar listener is
        // expected ahead of the growth listener.
        assertEquals(List.of(CalendarDefinitionReloadListener.class, SeasonalGrowthReloadListener.class),
                NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners().stream().map(Object::getClass).toList());
        // A world with no extra datapacks starts on the first day of the standard calendar.
        assertEquals(List.of("Year 1, Spring 1 (Monday)"), TestGame.command(server, "/architectstime date"));
    }

    // Job 2: a datapack calendar loads, a bad file is skipped, and the reload event carries the new set.
    @Test
    void datapackCalendarsLoadAndBadFilesAreSkipped() throws Exception {
        // bad.json is TWO_MONTHS with a two-day period cut to zero days, which the loader must
        // reject while still loading two.json.
        MinecraftServer server = world(folder, CALENDAR, TWO_MONTHS, "demo/architectstime/calendars/bad.json",
                TWO_MONTHS.replace("\"length_days\": 2", "\"length_days\": 0"));
        assertTrue(CalendarDefinitions.find(TWO).isPresent());
        assertFalse(CalendarDefinitions.find(ResourceLocation.fromNamespaceAndPath("demo", "bad")).isPresent());
        // Reloading the same files posts a reload event whose old and new sets hold the same ids:
        // the standard calendar plus demo:two.
        server.reloadResources();
        CalendarDefinitionReloadedEvent event = (CalendarDefinitionReloadedEvent) TestGame.EVENTS.getLast();
        assertEquals(2, event.newDefinitions().size());
        assertEquals(event.oldDefinitions().keySet(), event.newDefinitions().keySet());
    }

    // Job 2: a reload where every file fails keeps the old set, and a broken active calendar keeps its
    // last valid definition; a structural change updates the stored fingerprint and resyncs clients.
    @Test
    void reloadKeepsOldDefinitions() throws Exception {
        MinecraftServer server = world(folder, CALENDAR, TWO_MONTHS);
        // Making demo:two active lets the later broken reload show that the active calendar keeps
        // its last valid definition.
        TimeServerConfig.ACTIVE_CALENDAR.set(TWO.toString());
        // A connected player is needed for the resync check at the end.
        server.getPlayerList().placeNewPlayer(new ServerPlayer(server, "Alex"));
        // Fingerprint taken while the original demo:two definition is in force.
        String fingerprint = CalendarService.data(server.overworld()).definitionFingerprint();
        // Both two.json and an override of the standard calendar are made unparsable, so this
        // reload loads nothing and must keep both earlier definitions.
        TestGame.datapack(folder, CALENDAR, "{", "architectstime/architectstime/calendars/standard_calendar.json", "{}");
        server.reloadResources();
        assertEquals(2, CalendarDefinitions.all().size());
        // Removing the broken override lets the standard calendar load again while two.json stays
        // broken, so only the active demo:two fails and its stored definition, still in Frost,
        // must remain.
        Files.delete(folder.resolve("world/datapacks/test/data/architectstime/architectstime/calendars/standard_calendar.json"));
        server.reloadResources();
        assertEquals("Frost", calendar(server).period().name().fallback());
        // A valid two.json with a period lengthened from 3 to 4 days changes the calendar's
        // structure and so its fingerprint.
        TestGame.datapack(folder, CALENDAR, TWO_MONTHS.replace("\"length_days\": 3", "\"length_days\": 4"));
        // Clearing first means any snapshot afterwards can only have come from this reload.
        ClientCalendarState.clear();
        server.reloadResources();
        assertFalse(fingerprint.equals(CalendarService.data(server.overworld()).definitionFingerprint()));
        assertTrue(ClientCalendarState.snapshot().isPresent());
    }

    // Job 4: a new world starts from the server config, falls back to the standard calendar, and sets the clock.
    @Test
    void newWorldStartsFromServerConfig() throws Exception {
        MinecraftServer server = world(folder, CALENDAR, TWO_MONTHS);
        // The starting options take effect although they are set after world(), because the
        // calendar is only created on first use by the command below.
        TimeServerConfig.ACTIVE_CALENDAR.set("demo:two");
        TimeServerConfig.STARTING_YEAR.set(2);
        TimeServerConfig.STARTING_PERIOD.set("demo:thaw");
        TimeServerConfig.STARTING_DAY.set(2);
        TimeServerConfig.STARTING_TIME.set(6000);
        // Day time 50000 is 2 full days (48000) plus 2000 ticks; starting the calendar keeps the
        // 48000 and replaces the time of day with the 6000 from STARTING_TIME, giving 54000.
        server.overworld().setDayTime(50000);
        assertEquals(List.of("Year 2, Thaw 2 (Oneday)"), TestGame.command(server, "/architectstime date"));
        // The expected total counts 5 days for all of year 1 and 4 days into year 2, Thaw 2 being
        // the year's fifth day, at 24000 ticks each, plus the 6000-tick starting time.
        assertEquals((5 + 4) * 24000L + 6000, calendar(server).absoluteCalendarTicks());
        assertEquals(54000, server.overworld().getDayTime());
        // A second world in its own folder checks the fallbacks; an unknown calendar id yields the
        // standard calendar.
        MinecraftServer other = world(folder.resolve("other"));
        TimeServerConfig.ACTIVE_CALENDAR.set("demo:missing");
        TimeServerConfig.STARTING_PERIOD.set("demo:missing");
        TimeServerConfig.STARTING_DAY.set(4);
        assertEquals("architectstime:standard_calendar", calendar(other).calendarId().toString());
        // Only the day-4 start shows in the total: 3 days past day 1 at 24000 ticks each.
        assertEquals(3 * 24000L, calendar(other).absoluteCalendarTicks());
    }

    // Job 5: one calendar tick per server tick, except when disabled, manual, or with the daylight cycle off.
    @Test
    void naturalProgressionFollowsServerTicks() throws Exception {
        MinecraftServer server = world(folder);
        // One server tick moves a fresh calendar from 0 to 1 tick.
        server.tickServer();
        assertEquals(1, calendar(server).absoluteCalendarTicks());
        // Each of the next three ticks runs under one blocking setting (manual mode, mod disabled,
        // daylight rule off), so the total must still be 1 afterwards.
        TimeServerConfig.PROGRESSION_MODE.set(ProgressionMode.MANUAL);
        server.tickServer();
        TimeServerConfig.PROGRESSION_MODE.set(ProgressionMode.NORMAL);
        TimeServerConfig.ENABLED.set(false);
        server.tickServer();
        TimeServerConfig.ENABLED.set(true);
        server.getGameRules().set(GameRules.RULE_DAYLIGHT, false);
        server.tickServer();
        assertEquals(1, calendar(server).absoluteCalendarTicks());
        // With this option on, the daylight rule no longer blocks progress, so the next tick
        // counts.
        TimeServerConfig.ADVANCE_DURING_DISABLED_DAYLIGHT_CYCLE.set(true);
        server.tickServer();
        assertEquals(2, calendar(server).absoluteCalendarTicks());
    }

    // Job 5: natural ticks resync clients only when a new day starts.
    @Test
    void naturalTicksResyncOnANewDay() throws Exception {
        MinecraftServer server = world(folder);
        server.getPlayerList().placeNewPlayer(new ServerPlayer(server, "Alex"));
        // 23998 plus one tick is 23999, still day 1, so the first tick must not resync; the second
        // reaches 24000, the start of day 2.
        ArchitectsTimeAPI.advanceCalendarTicks(server, 23998);
        ClientCalendarState.clear();
        server.tickServer();
        assertTrue(ClientCalendarState.snapshot().isEmpty());
        server.tickServer();
        assertEquals(2, ClientCalendarState.snapshot().orElseThrow().dayWithinYear());
    }

    // Job 6: sleeping moves the calendar by the ticks skipped, unless the setting is off.
    @Test
    void sleepAdvancesTheCalendar() throws Exception {
        MinecraftServer server = world(folder);
        ServerLevel level = server.overworld();
        // Creates the calendar at 0 ticks before the day time moves, so the sleep below is the
        // only advance.
        calendar(server);
        // Sleeping from 13000 to 24000 skips 11000 ticks, which is the expected calendar total.
        level.setDayTime(13000);
        NeoForge.EVENT_BUS.post(new SleepFinishedTimeEvent(level, 24000));
        assertEquals(11000, calendar(server).absoluteCalendarTicks());
        TimeServerConfig.SLEEP_ADVANCES_CALENDAR.set(false);
        // With the option off, a sleep to 48000 must leave the calendar at 11000.
        NeoForge.EVENT_BUS.post(new SleepFinishedTimeEvent(level, 48000));
        assertEquals(11000, calendar(server).absoluteCalendarTicks());
    }

    // Job 7: vanilla /time add moves the calendar too, unless the setting is off; /time set-like input is ignored.
    @Test
    void vanillaTimeAddAdvancesTheCalendar() throws Exception {
        MinecraftServer server = world(folder);
        // /time add 30000 moves the calendar and the world clock by the same amount.
        TestGame.command(server, "/time add 30000");
        assertEquals(30000, calendar(server).absoluteCalendarTicks());
        assertEquals(30000, server.overworld().getDayTime());
        // A non-numeric amount must not move the calendar; the total is still 30000 afterwards.
        TestGame.command(server, "/time add abc");
        TimeServerConfig.VANILLA_TIME_ADD_ADVANCES_CALENDAR.set(false);
        // With the option off only the world clock moves: 30000 + 1000 = 31000, while the calendar
        // stays at 30000.
        TestGame.command(server, "/time add 1000");
        assertEquals(30000, calendar(server).absoluteCalendarTicks());
        assertEquals(31000, server.overworld().getDayTime());
    }

    // Job 8: crossing into a new year posts time, day, period, season and year events, in that order.
    @Test
    void transitionsArePostedInOrder() throws Exception {
        MinecraftServer server = world(folder);
        // The test expects 95 days to leave the standard calendar one day short of year 2, so the
        // next day crosses period, season and year at once.
        ArchitectsTimeAPI.advanceCalendarDays(server, 95);
        // Clearing here keeps only the events of that single crossing day.
        TestGame.EVENTS.clear();
        ArchitectsTimeAPI.advanceCalendarDays(server, 1);
        assertEquals(List.of("CalendarTimeAdvancedEvent", "CalendarDayChangedEvent", "CalendarPeriodChangedEvent",
                "CalendarSeasonChangedEvent", "CalendarYearChangedEvent"),
                TestGame.EVENTS.stream().map(event -> event.getClass().getSimpleName()).toList());
        CalendarTimeAdvancedEvent advanced = (CalendarTimeAdvancedEvent) TestGame.EVENTS.getFirst();
        // Advances made through ArchitectsTimeAPI carry the API reason.
        assertEquals(CalendarAdvancementReason.API, advanced.reason());
        assertEquals(2, advanced.newSnapshot().year());
        TestGame.EVENTS.clear();
        // A single natural tick inside the same day is expected to post nothing at all, not even a
        // time-advanced event.
        server.tickServer();
        assertTrue(TestGame.EVENTS.isEmpty());
    }

    // Job 9: the calendar is saved with the world and read back; another schema or a broken state is read-only,
    // even to a reload.
    @Test
    void calendarIsSavedAndBrokenDataIsReadOnly() throws Exception {
        MinecraftServer server = world(folder);
        ArchitectsTimeAPI.advanceCalendarTicks(server, 12345);
        // Stopping saves the world; a new server on the same folder must read the 12345 ticks
        // back.
        server.stopServer();
        assertEquals(12345, calendar(new MinecraftServer(folder.resolve("world"))).absoluteCalendarTicks());
        Path data = folder.resolve("world/data/architectstime_calendar.dat");
        // Each entry breaks one rule: schema version 2, negative ticks, or a calendar id that is
        // not a valid resource location.
        for (String broken : List.of("{\"schemaVersion\":2,\"calendarId\":\"architectstime:standard_calendar\",\"calendarTicksSinceEpoch\":5}",
                "{\"schemaVersion\":1,\"calendarId\":\"architectstime:standard_calendar\",\"calendarTicksSinceEpoch\":-5}",
                "{\"schemaVersion\":1,\"calendarId\":\"Bad Id\",\"calendarTicksSinceEpoch\":5}")) {
            Files.writeString(data, broken);
            MinecraftServer reopened = new MinecraftServer(folder.resolve("world"));
            // Any of these loads as read-only data, so tick advances and setDate both report
            // false.
            assertFalse(CalendarService.data(reopened.overworld()).mutationAllowed());
            assertFalse(ArchitectsTimeAPI.advanceCalendarTicks(reopened, 1));
            assertFalse(CalendarService.setDate(reopened, 1, ResourceLocation.parse("architectstime:spring"), 1));
            // Neither a reload nor a stop may rewrite the file; its bytes are compared with what
            // was written.
            reopened.reloadResources();
            reopened.stopServer();
            assertEquals(broken, Files.readString(data));
        }
    }

    // Job 22: other mods read the calendar and move it by ticks or days; an overflowing day count throws.
    @Test
    void calendarApiReadsAndAdvances() throws Exception {
        MinecraftServer server = world(folder);
        assertTrue(ArchitectsTimeAPI.advanceCalendarDays(server, 2));
        assertTrue(ArchitectsTimeAPI.advanceCalendarTicks(server, 10));
        // Two days and ten ticks is 2 × 24000 + 10 = 48010, while day time stays 0, since API
        // advances move only the calendar.
        assertEquals(48010, ArchitectsTimeAPI.getCalendar(server).orElseThrow().absoluteCalendarTicks());
        assertEquals(0, server.overworld().getDayTime());
        // Long.MAX_VALUE / 1000 days at 24000 ticks per day exceeds the long range, so converting
        // the day count throws instead of wrapping.
        assertThrows(ArithmeticException.class, () -> ArchitectsTimeAPI.advanceCalendarDays(server, Long.MAX_VALUE / 1000));
        // A negative amount throws rather than returning false.
        assertThrows(IllegalArgumentException.class, () -> ArchitectsTimeAPI.advanceCalendarTicks(server, -1));
    }

    // The calendar and world timelines refuse to overflow, leaving both unchanged.
    @Test
    void overflowIsRefused() throws Exception {
        MinecraftServer server = world(folder);
        // Ten ticks below the maximum, an advance of 11 would overflow, so it returns false and
        // the stored ticks stay unchanged.
        CalendarService.data(server.overworld()).setTicks(Long.MAX_VALUE - 10);
        assertFalse(ArchitectsTimeAPI.advanceCalendarTicks(server, 11));
        assertEquals(Long.MAX_VALUE - 10, CalendarService.data(server.overworld()).calendarTicksSinceEpoch());
        CalendarService.data(server.overworld()).setTicks(0);
        // Here the calendar has room but the world clock does not: 10 more ticks on Long.MAX_VALUE
        // - 5 would overflow it, so the whole advance is refused and the calendar stays at 0.
        server.overworld().setDayTime(Long.MAX_VALUE - 5);
        assertFalse(CalendarService.advance(server, 10, CalendarAdvancementReason.ARCHITECTS_COMMAND));
        assertEquals(0, CalendarService.data(server.overworld()).calendarTicksSinceEpoch());
    }

    // setDate, setSeason and setClock refuse out-of-range input and keep the time of day; setSeason counts
    // its day across all of the season's periods and matches a bare season path.
    @Test
    void dateSeasonAndClockBounds() throws Exception {
        // Gives the two-day period the season winter, so setSeason below has a season to target.
        MinecraftServer server = world(folder, CALENDAR, TWO_MONTHS.replace("\"length_days\": 2", "\"length_days\": 2, \"season\": \"winter\""));
        TimeServerConfig.ACTIVE_CALENDAR.set(TWO.toString());
        calendar(server);
        // Day time 30000 is day 1 plus 6000 ticks; setDate keeps that 6000 as the time of day.
        server.overworld().setDayTime(30000);
        ResourceLocation thaw = ResourceLocation.parse("demo:thaw");
        // Refused in turn: year 0, day 3 of a two-day period, and an unknown period.
        assertFalse(CalendarService.setDate(server, 0, thaw, 1));
        assertFalse(CalendarService.setDate(server, 1, thaw, 3));
        assertFalse(CalendarService.setDate(server, 1, ResourceLocation.parse("demo:nope"), 1));
        assertTrue(CalendarService.setDate(server, 2, thaw, 2));
        // Same total as the starting-config test: year 2, Thaw 2, plus the 6000 ticks kept from
        // day time 30000.
        assertEquals((5 + 4) * 24000L + 6000, calendar(server).absoluteCalendarTicks());
        // Season day 4 lands on Thaw 1, so the count runs through the season's earlier period
        // first; the bare id winter still matches the season.
        assertTrue(CalendarService.setSeason(server, ResourceLocation.parse("winter"), 4));
        assertEquals("Thaw", calendar(server).period().name().fallback());
        assertEquals(1, calendar(server).dayWithinPeriod());
        assertEquals(2, calendar(server).year());
        // Day 6 with the namespaced id is expected to be refused.
        assertFalse(CalendarService.setSeason(server, ResourceLocation.parse("demo:winter"), 6));
        // Hours run 0 to 23 and minutes 0 to 59, so 24:00 and 0:60 are refused.
        assertFalse(CalendarService.setClock(server, 24, 0));
        assertFalse(CalendarService.setClock(server, 0, 60));
        assertTrue(CalendarService.setClock(server, 5, 30));
        // Vanilla tick 0 is 06:00, so 05:30 is 23.5 hours later, or 23500 ticks, added to the kept
        // day start of 24000.
        assertEquals(24000 + 23500, server.overworld().getDayTime());
    }
}
