/*
 * Checks that the season compat drives each level's Serene Seasons cycle ticks from the calendar.
 * The static block constructs the mod once and registers the calendar service and the compat class
 * on the game event bus, so every MinecraftServer built in a test reaches both when it ticks. Each
 * test moves the calendar, ticks the server and reads the cycle back from SeasonHandler's saved
 * data for the overworld. Config values a test changes are static and shared by the other tests,
 * so each test puts them back before it ends.
 */
package com.meldelor.architectstime.sereneseasons;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.meldelor.architectstime.ArchitectsTime;
import com.meldelor.architectstime.api.calendar.CalendarDefinition;
import com.meldelor.architectstime.api.calendar.CalendarPeriod;
import com.meldelor.architectstime.api.calendar.CalendarPhase;
import com.meldelor.architectstime.api.calendar.CalendarSeason;
import com.meldelor.architectstime.api.calendar.CalendarSnapshot;
import com.meldelor.architectstime.api.calendar.CalendarWeek;
import com.meldelor.architectstime.api.calendar.CalendarWeekday;
import com.meldelor.architectstime.api.calendar.DisplayName;
import com.meldelor.architectstime.calendar.CalendarCalculator;
import com.meldelor.architectstime.calendar.CalendarService;
import com.meldelor.architectstime.config.TimeServerConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.OptionalDouble;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sereneseasons.season.SeasonHandler;

class SereneSeasonsCompatTest {
    static {
        // The mod is constructed with a fresh mod bus and a container for its id; the tests then
        // work only through the game bus registrations below.
        new ArchitectsTime(BusBuilder.builder().build(), new ModContainer(ArchitectsTime.MOD_ID));
        NeoForge.EVENT_BUS.register(CalendarService.class);
        NeoForge.EVENT_BUS.register(ArchitectsTimeSereneSeasonsCompat.class);
    }

    @TempDir
    Path folder;

    // Job 27: each server tick sets every level's season cycle from the calendar's season and progress,
    // unless the calendar is disabled; updates are sent at most every 20 ticks, a change between two at the next.
    @Test
    void seasonCycleFollowsTheCalendar() {
        MinecraftServer server = new MinecraftServer(folder.resolve("world"));
        CalendarService.setSeason(server, ResourceLocation.parse("summer"), 12);
        server.tickServer();
        // Summer, mid phase, (11/24 - 0.25) / 0.5 of the way through: sub-season 4 of 192000 ticks each.
        assertEquals(4 * 192000 + 80000, SeasonHandler.getSeasonSavedData(server.overworld()).seasonCycleTicks);
        // Standard output is captured so the update messages from the loop can be counted, and the
        // finally puts the console back even if a tick throws.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            // Flipping between winter and spring on every tick for 40 ticks, then holding summer
            // for 20, asks for far more changes than updates, and the test expects the 20-tick
            // limit to let only three through.
            for (int tick = 0; tick < 40; tick++) {
                CalendarService.setSeason(server, ResourceLocation.parse(tick % 2 == 0 ? "winter" : "spring"), 1);
                server.tickServer();
            }
            CalendarService.setSeason(server, ResourceLocation.parse("summer"), 1);
            for (int tick = 0; tick < 20; tick++) server.tickServer();
        } finally {
            System.setOut(console);
        }
        assertEquals(3, printed.toString().lines().filter(line -> line.contains("season update")).count());
        // With the calendar disabled, a cycle value set by hand has to survive a tick; the flag is
        // turned back on before the assert, so a failing assert still leaves the shared config
        // enabled.
        TimeServerConfig.ENABLED.set(false);
        SeasonHandler.getSeasonSavedData(server.overworld()).seasonCycleTicks = 7;
        server.tickServer();
        TimeServerConfig.ENABLED.set(true);
        assertEquals(7, SeasonHandler.getSeasonSavedData(server.overworld()).seasonCycleTicks);
    }

    // The season index, the phase and the progress within it map onto the sub-season cycle.
    @Test
    void cycleMapping() {
        // Autumn is the third season, so its three sub-seasons start at 600; progress 0.125 is
        // half of the early phase that ends at 0.25, adding 50 for 650. Summer at 0.5 is half
        // through the mid phase: 300 + 100 + 50 = 450. Winter just below 1.0 is near the end of
        // the late phase, floored to 1199, and an unknown season gives -1.
        assertEquals(0, CycleMapper.cycleTicks("spring", 0, 0.25, 0.75, 100, 1200));
        assertEquals(650, CycleMapper.cycleTicks("autumn", 0.125, 0.25, 0.75, 100, 1200));
        // "fall" is accepted as another name for autumn and gives the same tick.
        assertEquals(650, CycleMapper.cycleTicks("fall", 0.125, 0.25, 0.75, 100, 1200));
        assertEquals(450, CycleMapper.cycleTicks("summer", 0.5, 0.25, 0.75, 100, 1200));
        assertEquals(1199, CycleMapper.cycleTicks("winter", Math.nextDown(1.0), 0.25, 0.75, 100, 1200));
        assertEquals(-1, CycleMapper.cycleTicks("monsoon", 0, 0.25, 0.75, 100, 1200));
    }

    // A season Serene Seasons lacks counts as no season: the ticks go on and Serene Seasons keeps its own clock.
    @Test
    void otherSeasonsKeepTheirOwnClock() throws Exception {
        // The calendar goes in as a data pack in the world folder the server below opens, and its
        // one season, wet, has no Serene Seasons counterpart.
        Path calendar = folder.resolve("world/datapacks/test/data/demo/architectstime/calendars/wet.json");
        Files.createDirectories(calendar.getParent());
        Files.writeString(calendar, """
                {"schema_version": 1, "display_name": "Wet", "week": {"days": [{"id": "day", "name": "Day"}]},
                 "seasons": [{"id": "wet", "name": "Wet"}], "periods": [{"id": "rains", "name": "Rains", "length_days": 3, "season": "wet"}]}
                """);
        // This changes the shared active calendar; the finally restores its default.
        TimeServerConfig.ACTIVE_CALENDAR.set("demo:wet");
        try {
            MinecraftServer server = new MinecraftServer(folder.resolve("world"));
            SeasonHandler.getSeasonSavedData(server.overworld()).seasonCycleTicks = 7;
            server.tickServer();
            server.tickServer();
            // The first assert shows the calendar really is in the wet season, so the second one
            // tests the unmapped case and not a calendar that failed to load.
            assertEquals("demo:wet", CalendarService.snapshot(server).orElseThrow().season().orElseThrow().id().toString());
            assertEquals(7, SeasonHandler.getSeasonSavedData(server.overworld()).seasonCycleTicks);
        } finally {
            TimeServerConfig.ACTIVE_CALENDAR.set(TimeServerConfig.ACTIVE_CALENDAR.getDefault());
        }
    }

    // The early phase's end and the late phase's start bound the three phases; without them, 0.25 and 0.75.
    @Test
    void phaseBoundariesComeFromTheSeason() {
        // The early phase ends at 0.5 rather than 0.25, and the late phase starts at 0.9.
        List<CalendarPhase> phases = List.of(new CalendarPhase(id("early"), new DisplayName("Early"), 0, OptionalDouble.of(0.5)),
                new CalendarPhase(id("late"), new DisplayName("Late"), 0.9));
        // Day 1 of four is progress 0.25. With these phases that is half of the early phase,
        // giving 50. With no phases, 0.25 is the start of the mid phase, whose sub-season starts
        // at 100.
        assertEquals(50, SeasonMapping.cycleTicks(day(phases, 1), 100, 1200));
        assertEquals(100, SeasonMapping.cycleTicks(day(List.of(), 1), 100, 1200));
    }

    /** Day (index) of a four-day spring with the given phases. */
    private static CalendarSnapshot day(List<CalendarPhase> phases, long dayIndex) {
        CalendarDefinition definition = new CalendarDefinition(1, id("test"), new DisplayName("Test"), "",
                new CalendarWeek(0, List.of(new CalendarWeekday(id("day"), new DisplayName("Day"), null, null, null))),
                List.of(new CalendarSeason(id("spring"), new DisplayName("Spring"), null, null, null, phases)),
                List.of(new CalendarPeriod(id("spring"), new DisplayName("Spring"), null, null, null, null, 4, Optional.of(id("spring")))));
        // The day time handed to the calculator is dayIndex whole days of 24000 ticks, with a
        // second argument of zero.
        return CalendarCalculator.snapshot(definition, dayIndex * 24000L, 0L);
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("test", path);
    }
}
