/*
 * Runs each /architectstime subcommand against a brand-new world and checks the exact feedback
 * lines it returns. For commands that change time, it also checks the calendar snapshot and the
 * overworld day time. TestGame.world builds the server in a per-test temporary folder with default
 * configs and no extra datapack files, so every test starts at absolute day 0. Commands run at
 * permission level 4 unless a level is passed. Failures are recognised by the FAILED prefix, and
 * where the wording is not pinned only that prefix is compared.
 */
package com.meldelor.architectstime;

import static com.meldelor.architectstime.TestGame.calendar;
import static com.meldelor.architectstime.TestGame.command;
import static com.meldelor.architectstime.TestGame.world;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandJobsTest {
    /**
     * Prefix carried by failure lines in the collected feedback; tests that only care that a
     * command was refused compare the first FAILED.length() characters of its first line.
     */
    private static final String FAILED = "[failure] ";
    /**
     * JUnit supplies a fresh directory per test, so saves and datapacks never carry over from one
     * test to the next.
     */
    @TempDir
    Path folder;

    // Job 10: the date, time, season and calendar reports.
    @Test
    void reports() throws Exception {
        // Day time 0 reads as 06:00, and absolute day 0 as the first day of spring in year 1, a
        // Monday.
        MinecraftServer server = world(folder);
        assertEquals(List.of("Year 1, Spring 1 (Monday)"), command(server, "/architectstime date"));
        assertEquals(List.of("6:00 AM / 06:00"), command(server, "/architectstime time"));
        assertEquals(List.of("Spring (Early)"), command(server, "/architectstime season"));
        assertEquals(List.of("architectstime:standard_calendar | absolute day 0"), command(server, "/architectstime calendar"));
    }

    // Job 11: add days and add ticks move the calendar and the world clock.
    @Test
    void addDaysAndTicks() throws Exception {
        MinecraftServer server = world(folder);
        // Two days at 24000 ticks each are reported as 48000 ticks.
        assertEquals(List.of("Advanced the calendar by 48000 ticks"), command(server, "/architectstime add days 2"));
        command(server, "/architectstime add ticks 500");
        // 48000 + 500 = 48500, and the overworld clock reads the same figure, so add moves the
        // calendar and the world clock together.
        assertEquals(48500, calendar(server).absoluteCalendarTicks());
        assertEquals(48500, server.overworld().getDayTime());
        // A negative day count is refused; the message text is not checked.
        assertEquals(FAILED, command(server, "/architectstime add days -1").getFirst().substring(0, FAILED.length()));
    }

    // Job 12: set date moves to the given year, period and day; a day past the period's length fails.
    @Test
    void setDate() throws Exception {
        MinecraftServer server = world(folder);
        // The period has to be given as a full namespaced id.
        assertEquals(List.of("Calendar date updated"), command(server, "/architectstime set date 1 architectstime:summer 3"));
        assertEquals(List.of("Year 1, Summer 3 (Saturday)"), command(server, "/architectstime date"));
        // Summer has fewer than 25 days, so day 25 is refused. The bare period name on the next
        // line is refused as well, unlike set season below, which takes bare names.
        assertEquals(List.of(FAILED + "Invalid calendar date"), command(server, "/architectstime set date 1 architectstime:summer 25"));
        assertEquals(List.of(FAILED + "Invalid calendar date"), command(server, "/architectstime set date 1 summer 1"));
    }

    // Job 13: set time moves only the world clock, reading back every minute as typed; malformed or out-of-range
    // times fail.
    @Test
    void setTime() throws Exception {
        MinecraftServer server = world(folder);
        // Fails early, through orElseThrow, if the world has no calendar snapshot yet.
        calendar(server);
        command(server, "/architectstime set time 13:30");
        assertEquals(List.of("1:30 PM / 13:30"), command(server, "/architectstime time"));
        // Walks all 1440 minutes of a day; for example minute 75 becomes 01:15. The text after "/
        // " in the report must match it exactly, so no minute is lost or shifted in the trip to
        // ticks and back.
        for (int minute = 0; minute < 24 * 60; minute++) {
            String typed = "%02d:%02d".formatted(minute / 60, minute % 60);
            command(server, "/architectstime set time " + typed);
            assertTrue(command(server, "/architectstime time").getFirst().endsWith("/ " + typed), typed);
        }
        // Even after 1441 clock changes the calendar is still at tick 0: set time touches only the
        // world clock.
        assertEquals(0, calendar(server).absoluteCalendarTicks());
        // Covers an hour past 23, a trailing colon, non-digits and a missing minute part, all
        // refused with the same message.
        for (String bad : List.of("25:00", "12:30:", "ab:cd", "12")) {
            assertEquals(List.of(FAILED + "Time must use HH:MM from 00:00 through 23:59"), command(server, "/architectstime set time " + bad));
        }
    }

    // Job 14: set season goes to that day of the season; an unknown season or a day past its end fails.
    @Test
    void setSeason() throws Exception {
        MinecraftServer server = world(folder);
        // Day 12 of summer falls in its Mid phase and on a Monday.
        command(server, "/architectstime set season summer 12");
        assertEquals(List.of("Summer (Mid)"), command(server, "/architectstime season"));
        assertEquals(List.of("Year 1, Summer 12 (Monday)"), command(server, "/architectstime date"));
        // With no day given, the season starts at its day 1.
        command(server, "/architectstime set season architectstime:winter");
        assertEquals(List.of("Year 1, Winter 1 (Wednesday)"), command(server, "/architectstime date"));
        assertEquals(List.of(FAILED + "Invalid calendar season or day"), command(server, "/architectstime set season bogus"));
        assertEquals(List.of(FAILED + "Invalid calendar season or day"), command(server, "/architectstime set season summer 25"));
    }

    // Job 15: the debug reports.
    @Test
    void debugReports() throws Exception {
        MinecraftServer server = world(folder);
        command(server, "/architectstime set season summer 12");
        // 840000 ticks are 35 whole days of 24000, so the one-based dayOfYear is 36; the progress
        // 0.4583… equals 11/24.
        assertEquals(List.of("calendar=architectstime:standard_calendar ticks=840000 year=1 dayOfYear=36 period=architectstime:summer"
                + " season=architectstime:summer progress=0.4583333333333333 weekdayIndex=0"), command(server, "/architectstime debug calendar"));
        // With no rule for the block at y 64, the crop report shows the unconfigured defaults,
        // including a 1.0 multiplier.
        assertEquals(List.of("configured=false rule=none classification=UNCONFIGURED protected=false provider=none"
                + " multiplier=1.0 adapter=none estimate=false"), command(server, "/architectstime debug crop 0 ~64 0"));
        // Only the 17-character label "growth adapters=[" is compared, leaving the list contents
        // unchecked.
        assertEquals("growth adapters=[", command(server, "/architectstime debug providers").getFirst().substring(0, 17));
        assertEquals(List.of("protocol=1 connectedPlayers=0 correctionInterval=200 ticks"), command(server, "/architectstime debug sync"));
        // y 400 lies above the world's build height, so the position argument itself fails.
        assertEquals(List.of(FAILED + "That position is out of this world!"), command(server, "/architectstime debug crop 0 400 0"));
    }

    // Reports need no permission; changes and debug need level 2.
    @Test
    void permissions() throws Exception {
        MinecraftServer server = world(folder);
        // Level 0 may still read reports.
        assertEquals(List.of("Spring (Early)"), command(server, 0, "/architectstime season"));
        // Each change or debug command is refused at level 0.
        for (String line : List.of("/architectstime add days 1", "/architectstime set time 12:00", "/architectstime debug sync")) {
            assertEquals(FAILED, command(server, 0, line).getFirst().substring(0, FAILED.length()));
        }
        // The refused add days command left the calendar untouched.
        assertEquals(0, calendar(server).absoluteCalendarTicks());
    }
}
