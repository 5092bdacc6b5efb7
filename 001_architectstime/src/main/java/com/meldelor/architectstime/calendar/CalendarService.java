/*
 * Keeps the calendar's tick count, which is stored in overworld saved data, and moves it forward
 * from server ticks, finished sleep and the vanilla "/time add" command. Every change goes through
 * the same steps: take a snapshot before, change the saved ticks, take a snapshot after, post the
 * transition events found by comparing the two, and sync clients. Admin setters can jump to a date
 * or a season, or set the clock. Setting the clock changes only the overworld day time. Saved data
 * is initialized from the server config the first time it is read. If the data has no calendar id,
 * or the id doesn't resolve to a definition, every call that needs a definition returns false or
 * empty.
 */
package com.meldelor.architectstime.calendar;

import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.ParsedArgument;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.meldelor.architectstime.api.calendar.CalendarDefinition;
import com.meldelor.architectstime.api.calendar.CalendarPeriod;
import com.meldelor.architectstime.api.calendar.CalendarSeason;
import com.meldelor.architectstime.api.calendar.CalendarSnapshot;
import com.meldelor.architectstime.api.duration.TimeConstants;
import com.meldelor.architectstime.api.event.CalendarAdvancementReason;
import com.meldelor.architectstime.api.event.CalendarDayChangedEvent;
import com.meldelor.architectstime.api.event.CalendarPeriodChangedEvent;
import com.meldelor.architectstime.api.event.CalendarSeasonChangedEvent;
import com.meldelor.architectstime.api.event.CalendarTimeAdvancedEvent;
import com.meldelor.architectstime.api.event.CalendarYearChangedEvent;
import com.meldelor.architectstime.config.ProgressionMode;
import com.meldelor.architectstime.config.TimeServerConfig;
import com.meldelor.architectstime.data.calendar.CalendarDefinitions;
import com.meldelor.architectstime.network.CalendarSyncService;
import com.meldelor.architectstime.persistence.CalendarSavedData;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.CommandEvent;
import net.neoforged.neoforge.event.level.SleepFinishedTimeEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EventBusSubscriber(modid = "architectstime")
public final class CalendarService {
    private static final Logger LOGGER = LoggerFactory.getLogger(CalendarService.class);
    /**
     * Static and never reset, so the error about invalid saved data is logged once for the life of
     * the class.
     */
    private static final AtomicBoolean INVALID_DATA_LOGGED = new AtomicBoolean();

    /**
     * Adds one calendar tick after each server tick, but only when the calendar is enabled and not
     * in manual mode. It also needs either the overworld daylight rule to be on or the config to
     * allow advancing while the daylight cycle is off.
     */
    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        if (TimeServerConfig.ENABLED.get() && TimeServerConfig.PROGRESSION_MODE.get() != ProgressionMode.MANUAL) {
            ServerLevel overworld = server.overworld();
            boolean daylight = overworld.getGameRules().getBoolean(GameRules.RULE_DAYLIGHT);
            if (daylight || TimeServerConfig.ADVANCE_DURING_DISABLED_DAYLIGHT_CYCLE.get()) {
                advance(server, 1L, CalendarAdvancementReason.NATURAL);
            }
        }
    }

    /**
     * Only sleep in the overworld counts. The amount added is the jump between the current day
     * time and the new time, and a zero or negative jump is ignored.
     */
    @SubscribeEvent
    public static void sleep(SleepFinishedTimeEvent event) {
        if (TimeServerConfig.SLEEP_ADVANCES_CALENDAR.get() && event.getLevel() instanceof ServerLevel level && level.dimension() == ServerLevel.OVERWORLD) {
            long skipped = event.getNewTime() - level.getDayTime();
            if (skipped > 0) advance(level.getServer(), skipped, CalendarAdvancementReason.SLEEP);
        }
    }

    @SubscribeEvent
    public static void vanillaTimeCommand(CommandEvent event) {
        if (!TimeServerConfig.VANILLA_TIME_ADD_ADVANCES_CALENDAR.get()) return;
        CommandContextBuilder<CommandSourceStack> context = event.getParseResults().getContext();
        List<ParsedCommandNode<CommandSourceStack>> nodes = context.getNodes();
        // Only "/time add <amount>" moves the calendar forward
        if (nodes.size() < 2 || !nodes.get(0).getNode().getName().equals("time") || !nodes.get(1).getNode().getName().equals("add")) return;
        // The amount is the first parsed argument whose result is a Number. If there is none, or
        // it isn't positive, nothing is added.
        Object amount = context.getArguments().values().stream().map(ParsedArgument::getResult).filter(Number.class::isInstance).findFirst().orElse(null);
        if (amount instanceof Number number && number.longValue() > 0) {
            advance(context.getSource().getServer(), number.longValue(), CalendarAdvancementReason.VANILLA_TIME_ADD);
        }
    }

    /**
     * May create and initialize the saved data on first use, because data() does so. The
     * snapshot's enabled flag comes from the live config, not from the saved data.
     */
    public static Optional<CalendarSnapshot> snapshot(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        CalendarSavedData data = data(overworld);
        Optional<CalendarDefinition> definition = definition(data);
        return definition.map(value -> CalendarCalculator.snapshot(value, data.calendarTicksSinceEpoch(), overworld.getDayTime(),
                TimeServerConfig.ENABLED.get()));
    }

    /**
     * Returns false without changes when saved data forbids mutation, the calendar can't be
     * resolved, or either timeline would overflow. Negative amounts throw instead.
     */
    public static boolean advance(MinecraftServer server, long ticks, CalendarAdvancementReason reason) {
        if (ticks < 0) throw new IllegalArgumentException("Calendar advancement cannot be negative");
        CalendarSavedData data = data(server.overworld());
        Optional<CalendarDefinition> definition = definition(data);
        if (!data.mutationAllowed() || definition.isEmpty()) return false;
        CalendarSnapshot oldSnapshot = CalendarCalculator.snapshot(definition.orElseThrow(), data.calendarTicksSinceEpoch(), server.overworld().getDayTime());
        // Only ARCHITECTS_COMMAND moves the overworld day time along with the calendar. The new
        // world time is computed before the calendar is advanced, so an overflow leaves both
        // values untouched. It is written only after data.advance succeeds.
        long advancedWorldTime = server.overworld().getDayTime();
        try {
            if (reason == CalendarAdvancementReason.ARCHITECTS_COMMAND) advancedWorldTime = Math.addExact(advancedWorldTime, ticks);
        } catch (ArithmeticException overflow) {
            LOGGER.error("[Architects Time] World timeline reached the maximum supported value; mutation is paused");
            return false;
        }
        try {
            data.advance(ticks);
        } catch (ArithmeticException overflow) {
            LOGGER.error("[Architects Time] Calendar timeline reached the maximum supported value; mutation is paused");
            return false;
        }
        if (reason == CalendarAdvancementReason.ARCHITECTS_COMMAND) server.overworld().setDayTime(advancedWorldTime);
        CalendarSnapshot newSnapshot = CalendarCalculator.snapshot(definition.orElseThrow(), data.calendarTicksSinceEpoch(), server.overworld().getDayTime());
        postTransitions(server, oldSnapshot, newSnapshot, ticks, reason);
        // For natural ticks, clients are synced only when the absolute day changes. Every other
        // reason syncs on each call.
        if (reason != CalendarAdvancementReason.NATURAL || oldSnapshot.absoluteDay() != newSnapshot.absoluteDay()) {
            CalendarSyncService.syncAll(server);
        }
        return true;
    }

    /**
     * Year and day are one-based, and the day must fit within the named period. Example: with
     * 120-day years and a first period of 30 days, year 2, second period, day 5 gives absoluteDay
     * 120 + 30 + 4 = 154. The time within the day comes from the overworld day time, so the clock
     * is kept. Moving backwards passes a negative amount to the events. Overflow throws
     * ArithmeticException here instead of returning false.
     */
    public static boolean setDate(MinecraftServer server, long year, ResourceLocation periodId, int day) {
        if (year < 1 || day < 1) return false;
        CalendarSavedData data = data(server.overworld());
        Optional<CalendarDefinition> definition = definition(data);
        if (definition.isEmpty() || !data.mutationAllowed()) return false;
        long priorDays = 0; CalendarPeriod selected = null;
        for (CalendarPeriod period : definition.orElseThrow().periods()) {
            if (period.id().equals(periodId)) { selected = period; break; }
            priorDays += period.lengthDays();
        }
        if (selected == null || day > selected.lengthDays()) return false;
        long absoluteDay = Math.addExact(Math.multiplyExact(year - 1, definition.orElseThrow().daysPerYear()), priorDays + day - 1);
        // orElseThrow can't fail here, because the definition was already resolved from the same
        // data.
        CalendarSnapshot oldSnapshot = snapshot(server).orElseThrow();
        long withinDay = Math.floorMod(server.overworld().getDayTime(), TimeConstants.CALENDAR_TICKS_PER_MINECRAFT_DAY);
        data.setTicks(Math.addExact(Math.multiplyExact(absoluteDay, TimeConstants.CALENDAR_TICKS_PER_MINECRAFT_DAY), withinDay));
        CalendarSnapshot newSnapshot = snapshot(server).orElseThrow();
        postTransitions(server, oldSnapshot, newSnapshot, newSnapshot.absoluteCalendarTicks() - oldSnapshot.absoluteCalendarTicks(), CalendarAdvancementReason.ARCHITECTS_COMMAND);
        CalendarSyncService.syncAll(server);
        return true;
    }


    /**
     * The day counts across every period of the season in list order, including periods that
     * aren't adjacent. Example: with spring periods of 30 days at two places in the list, day 40
     * becomes day 10 of the second one. The jump stays in the current year and goes through
     * setDate, which makes the mutation check.
     */
    public static boolean setSeason(MinecraftServer server, ResourceLocation seasonId, int day) {
        if (day < 1) return false;
        Optional<CalendarSnapshot> current = snapshot(server);
        if (current.isEmpty()) return false;
        CalendarSavedData data = data(server.overworld());
        Optional<CalendarDefinition> definition = definition(data);
        if (definition.isEmpty()) return false;
        int remainingDay = day;
        for (CalendarPeriod period : definition.orElseThrow().periods()) {
            // A requested id in the "minecraft" namespace matches any season whose path is the
            // same, whatever its namespace. Any other id must match exactly.
            boolean requestedSeason = period.seasonId().filter(id -> id.equals(seasonId) || (seasonId.getNamespace().equals("minecraft") && id.getPath().equals(seasonId.getPath()))).isPresent();
            if (!requestedSeason) continue;
            if (remainingDay <= period.lengthDays()) return setDate(server, current.orElseThrow().year(), period.id(), remainingDay);
            remainingDay -= period.lengthDays();
        }
        return false;
    }

    /**
     * Changes only the overworld day time; the calendar ticks are not touched. Out-of-range hours
     * or minutes return false.
     */
    public static boolean setClock(MinecraftServer server, int hour, int minute) {
        if (hour < 0 || hour >= TimeConstants.MINECRAFT_HOURS_PER_DAY || minute < 0 || minute >= TimeConstants.MINUTES_PER_HOUR) return false;
        // Day time 0 is 06:00. The minute's ticks round up, so the clock reads back the same minute.
        long clockTicks = Math.floorMod(((hour - 6) * TimeConstants.CALENDAR_TICKS_PER_MINECRAFT_HOUR)
                + Math.ceilDiv(minute * TimeConstants.CALENDAR_TICKS_PER_MINECRAFT_HOUR, TimeConstants.MINUTES_PER_HOUR), TimeConstants.CALENDAR_TICKS_PER_MINECRAFT_DAY);
        // floorDiv keeps the day number correct for a negative day time. Without it the clock
        // could move to a different day.
        long currentDay = Math.floorDiv(server.overworld().getDayTime(), TimeConstants.CALENDAR_TICKS_PER_MINECRAFT_DAY);
        server.overworld().setDayTime(currentDay * TimeConstants.CALENDAR_TICKS_PER_MINECRAFT_DAY + clockTicks);
        CalendarSyncService.syncAll(server); return true;
    }

    /**
     * Events are posted in the order time, day, period, season, year. The time event fires for
     * natural ticks only when the day changes, like the sync rule in advance. Seasons are compared
     * by optional id, so entering or leaving a period without a season also counts as a change.
     */
    private static void postTransitions(MinecraftServer server, CalendarSnapshot oldValue, CalendarSnapshot newValue, long amount, CalendarAdvancementReason reason) {
        boolean dayChanged = oldValue.absoluteDay() != newValue.absoluteDay();
        if (reason != CalendarAdvancementReason.NATURAL || dayChanged) NeoForge.EVENT_BUS.post(new CalendarTimeAdvancedEvent(server, oldValue, newValue, amount, reason));
        if (dayChanged) NeoForge.EVENT_BUS.post(new CalendarDayChangedEvent(server, oldValue, newValue, reason));
        if (!oldValue.period().id().equals(newValue.period().id())) NeoForge.EVENT_BUS.post(new CalendarPeriodChangedEvent(server, oldValue, newValue, reason));
        if (!oldValue.season().map(CalendarSeason::id).equals(newValue.season().map(CalendarSeason::id))) NeoForge.EVENT_BUS.post(new CalendarSeasonChangedEvent(server, oldValue, newValue, reason));
        if (oldValue.year() != newValue.year()) NeoForge.EVENT_BUS.post(new CalendarYearChangedEvent(server, oldValue, newValue, reason));
    }

    public static CalendarSavedData data(ServerLevel overworld) {
        // Loads the stored data, or creates it if none exists. Automatic initialization runs only
        // for fresh data, never for data loaded from disk.
        CalendarSavedData data = overworld.getDataStorage().computeIfAbsent(CalendarSavedData.FACTORY, CalendarSavedData.DATA_NAME);
        if (!data.initialized() && data.mutationAllowed() && !data.loadedFromDisk()) initialize(data, overworld);
        if (!data.mutationAllowed() && INVALID_DATA_LOGGED.compareAndSet(false, true)) {
            LOGGER.error("[Architects Time] Saved calendar data is incompatible or invalid; mutation remains disabled to protect the world date");
        }
        return data;
    }

    /**
     * Tries the configured calendar first and falls back to the standard one. If neither resolves,
     * the data stays uninitialized. startingTicks may throw IllegalStateException when the
     * configured starting day is too large.
     */
    private static void initialize(CalendarSavedData data, ServerLevel overworld) {
        ResourceLocation configured = ResourceLocation.tryParse(TimeServerConfig.ACTIVE_CALENDAR.get());
        ResourceLocation fallback = ResourceLocation.fromNamespaceAndPath("architectstime", "standard_calendar");
        CalendarDefinition definition = configured == null ? null : CalendarDefinitions.find(configured).orElse(null);
        if (definition == null) {
            LOGGER.error("[Architects Time] Active calendar {} is unavailable; using {}", configured, fallback);
            definition = CalendarDefinitions.find(fallback).orElse(null);
        }
        if (definition == null) {
            LOGGER.error("[Architects Time] No valid calendar is available; calendar gameplay is disabled");
            return;
        }
        long ticks = startingTicks(definition);
        data.initialize(definition.id(), ticks, fingerprint(definition));
        long currentDay = Math.floorDiv(overworld.getDayTime(), TimeConstants.CALENDAR_TICKS_PER_MINECRAFT_DAY);
        // Keeps the overworld's current day number but sets the time within the day to the
        // configured starting time.
        overworld.setDayTime(currentDay * TimeConstants.CALENDAR_TICKS_PER_MINECRAFT_DAY + TimeServerConfig.STARTING_TIME.get());
        LOGGER.info("[Architects Time] Initialized calendar {} at tick {}", definition.id(), ticks);
    }

    private static Optional<CalendarDefinition> definition(CalendarSavedData data) {
        return data.calendarId() == null ? Optional.empty() : CalendarDefinitions.find(data.calendarId());
    }

    /**
     * Example: year 1, a period after 30 days, day 1 and time 0 give 30 * 24000 = 720000. A period
     * the calendar lacks falls back to the first period. A day beyond the period length throws
     * IllegalStateException.
     */
    private static long startingTicks(CalendarDefinition definition) {
        long yearDays = Math.multiplyExact(TimeServerConfig.STARTING_YEAR.get() - 1L, definition.daysPerYear());
        ResourceLocation requested = ResourceLocation.tryParse(TimeServerConfig.STARTING_PERIOD.get());
        long priorDays = 0; CalendarPeriod selected = definition.periods().getFirst();
        for (CalendarPeriod period : definition.periods()) {
            if (period.id().equals(requested)) { selected = period; break; }
            priorDays += period.lengthDays();
        }
        // When the requested period isn't found, the loop has added up every period's length. This
        // line resets the prior days so that the first period starts at day zero.
        if (!selected.id().equals(requested)) priorDays = 0;
        int day = TimeServerConfig.STARTING_DAY.get();
        if (day > selected.lengthDays()) throw new IllegalStateException("Configured starting_day exceeds period length for " + selected.id());
        return Math.addExact(Math.multiplyExact(yearDays + priorDays + day - 1, TimeConstants.CALENDAR_TICKS_PER_MINECRAFT_DAY), TimeServerConfig.STARTING_TIME.get());
    }

    /**
     * Hashes the calendar id and each period's id, length and season id with SHA-256, then formats
     * the digest as lowercase hex. Renaming, reordering or resizing periods changes the result.
     * Season details such as phases are not part of it.
     */
    public static String fingerprint(CalendarDefinition definition) {
        String structure = definition.id() + "|" + definition.periods().stream().map(period -> period.id() + ":" + period.lengthDays() + ":" + period.seasonId()).toList();
        // SHA-256 is required on every Java platform, so the catch only turns the checked
        // exception into an unchecked one.
        try { return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(structure.getBytes(StandardCharsets.UTF_8))); }
        catch (NoSuchAlgorithmException impossible) { throw new IllegalStateException(impossible); }
    }

    private CalendarService() {}
}
