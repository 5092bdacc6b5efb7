/*
 * Builds the `/architectstime` Brigadier tree: the date, time, season and calendar subcommands
 * only read a calendar snapshot, while `add`, `set` and `debug` need permission level 2. Every
 * change goes through a `CalendarService` method that returns a boolean; false becomes a failure
 * message and result 0, and true becomes a success message that is also broadcast to operators
 * (`sendSuccess(..., true)`). Read and debug output is sent only to the caller. Each handler
 * returns 1 on success, which is the Brigadier command result.
 */
package com.meldelor.architectstime.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.meldelor.architectstime.api.calendar.CalendarSnapshot;
import com.meldelor.architectstime.api.duration.TimeConstants;
import com.meldelor.architectstime.api.event.CalendarAdvancementReason;
import com.meldelor.architectstime.api.growth.SeasonalGrowthState;
import com.meldelor.architectstime.calendar.CalendarService;
import com.meldelor.architectstime.growth.GrowthRegistries;
import com.meldelor.architectstime.growth.SeasonalGrowthService;

import java.util.function.Function;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** Root `/architectstime` command tree for players and operators. */
public final class ArchitectsTimeCommands {
    /**
     * Entry point for the NeoForge command registration event; it only forwards the event's
     * dispatcher.
     */
    public static void register(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    /**
     * Brigadier enforces the lower bounds here: `add` values must be at least 0, so the calendar
     * can only move forward, and year and day must be at least 1. Upper bounds and period ids are
     * left to `CalendarService`. `add days N` becomes N times `CALENDAR_TICKS_PER_MINECRAFT_DAY`
     * through `Math.multiplyExact`, which throws on overflow instead of wrapping. `set season
     * <id>` without a day runs the same handler with day 1. `getLoadedBlockPos` rejects unloaded
     * positions before `debugCrop` runs.
     */
    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("architectstime")
                .then(Commands.literal("date").executes(ctx -> showDate(ctx.getSource())))
                .then(Commands.literal("time").executes(ctx -> showTime(ctx.getSource())))
                .then(Commands.literal("season").executes(ctx -> showSeason(ctx.getSource())))
                .then(Commands.literal("calendar").executes(ctx -> showCalendar(ctx.getSource())))

                .then(Commands.literal("add").requires(source -> source.hasPermission(2))
                        .then(Commands.literal("days").then(Commands.argument("value", LongArgumentType.longArg(0))
                                .executes(ctx -> add(ctx.getSource(), Math.multiplyExact(LongArgumentType.getLong(ctx, "value"), TimeConstants.CALENDAR_TICKS_PER_MINECRAFT_DAY)))))
                        .then(Commands.literal("ticks").then(Commands.argument("value", LongArgumentType.longArg(0))
                                .executes(ctx -> add(ctx.getSource(), LongArgumentType.getLong(ctx, "value")))))
                )

                .then(Commands.literal("set").requires(source -> source.hasPermission(2))
                        .then(Commands.literal("date").then(Commands.argument("year", LongArgumentType.longArg(1))
                                .then(Commands.argument("period", ResourceLocationArgument.id())
                                        .then(Commands.argument("day", IntegerArgumentType.integer(1))
                                                .executes(ctx -> setDate(ctx.getSource(), LongArgumentType.getLong(ctx, "year"),
                                                        ResourceLocationArgument.getId(ctx, "period"), IntegerArgumentType.getInteger(ctx, "day")))))))
                        .then(Commands.literal("time").then(Commands.argument("value", StringArgumentType.greedyString())
                                .executes(ctx -> setTime(ctx.getSource(), StringArgumentType.getString(ctx, "value")))))
                        .then(Commands.literal("season").then(Commands.argument("season", ResourceLocationArgument.id())
                                .executes(ctx -> setSeason(ctx.getSource(), ResourceLocationArgument.getId(ctx, "season"), 1))
                                .then(Commands.argument("day", IntegerArgumentType.integer(1))
                                        .executes(ctx -> setSeason(ctx.getSource(), ResourceLocationArgument.getId(ctx, "season"), IntegerArgumentType.getInteger(ctx, "day"))))))
                )

                .then(Commands.literal("debug").requires(source -> source.hasPermission(2))
                        .then(Commands.literal("calendar").executes(ctx -> debug(ctx.getSource())))
                        .then(Commands.literal("crop").then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .executes(ctx -> debugCrop(ctx.getSource(), BlockPosArgument.getLoadedBlockPos(ctx, "pos")))))
                        .then(Commands.literal("providers").executes(ctx -> debugProviders(ctx.getSource())))
                        .then(Commands.literal("sync").executes(ctx -> debugSync(ctx.getSource())))
                )
        );
    }

    /**
     * Uses the fallback text of the period and weekday names, giving output such as "Year 2,
     * <period> 5 (<weekday>)".
     */
    private static int showDate(CommandSourceStack source) {
        return snapshot(source, value -> "Year " + value.year() + ", " + value.period().name().fallback()
                + " " + value.dayWithinPeriod() + " (" + value.weekday().name().fallback() + ")");
    }

    private static int showTime(CommandSourceStack source) {
        return snapshot(source, value -> value.clockTime().format12() + " / " + value.clockTime().format24());
    }

    /**
     * The phase is appended only when a season is present. A calendar with no season for the
     * current period still counts as success and shows an explanatory line.
     */
    private static int showSeason(CommandSourceStack source) {
        return snapshot(source, value -> value.season()
                .map(season -> season.name().fallback()
                        + value.seasonPhase().map(phase -> " (" + phase.name().fallback() + ")").orElse(""))
                .orElse("This calendar has no season for the current period"));
    }

    private static int showCalendar(CommandSourceStack source) {
        return snapshot(source, value -> value.calendarId() + " | absolute day " + value.absoluteDay());
    }

    /**
     * Dumps the raw snapshot fields on one key=value line; a missing season prints "none".
     */
    private static int debug(CommandSourceStack source) {
        return snapshot(source, value -> "calendar=" + value.calendarId()
                + " ticks=" + value.absoluteCalendarTicks()
                + " year=" + value.year()
                + " dayOfYear=" + value.dayWithinYear()
                + " period=" + value.period().id()
                + " season=" + value.season().map(season -> season.id().toString()).orElse("none")
                + " progress=" + value.seasonProgress()
                + " weekdayIndex=" + value.weekdayIndex());
    }

    /**
     * Resolves growth state in the command source's own level for the block currently at `pos`.
     * Each empty Optional prints "none". It always returns 1, even when no rule is configured.
     */
    private static int debugCrop(CommandSourceStack source, BlockPos pos) {
        SeasonalGrowthState state = SeasonalGrowthService.resolve(
                source.getLevel(), pos, source.getLevel().getBlockState(pos));
        source.sendSuccess(() -> Component.literal("configured=" + state.configured()
                + " rule=" + state.ruleId().map(Object::toString).orElse("none")
                + " classification=" + state.classification()
                + " protected=" + state.protectedCrop()
                + " provider=" + state.protectionProviderId().map(Object::toString).orElse("none")
                + " multiplier=" + state.effectiveMultiplier()
                + " adapter=" + state.growthAdapterId().map(Object::toString).orElse("none")
                + " estimate=" + state.estimateAvailable()), false);
        return 1;
    }

    /**
     * Lists the ids of every registered growth adapter and protection provider, in the order their
     * collections iterate.
     */
    private static int debugProviders(CommandSourceStack source) {
        source.sendSuccess(() -> Component.literal("growth adapters=" + GrowthRegistries.adapters().stream()
                .map(adapter -> adapter.id().toString()).toList()
                + " protection providers=" + GrowthRegistries.protectionProviders().stream()
                .map(provider -> provider.id().toString()).toList()), false);
        return 1;
    }

    /**
     * The protocol number and correction interval are literals in this string, not values read at
     * run time.
     */
    private static int debugSync(CommandSourceStack source) {
        source.sendSuccess(() -> Component.literal("protocol=1 connectedPlayers=" + source.getServer().getPlayerCount()
                + " correctionInterval=200 ticks"), false);
        return 1;
    }

    /**
     * `ticks` is already converted, so `add days 2` reports the converted tick count, not 2. A
     * false result from `advance` covers both an unavailable calendar and a read-only one.
     */
    private static int add(CommandSourceStack source, long ticks) {
        boolean changed = CalendarService.advance(source.getServer(), ticks, CalendarAdvancementReason.ARCHITECTS_COMMAND);
        if (!changed) {
            source.sendFailure(Component.literal("Architects Time calendar is unavailable or read-only"));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Advanced the calendar by " + ticks + " ticks"), true);
        return 1;
    }

    /**
     * Whether the period id exists and whether the day fits that period is decided only by
     * `CalendarService.setDate`.
     */
    private static int setDate(CommandSourceStack source, long year, ResourceLocation period, int day) {
        if (!CalendarService.setDate(source.getServer(), year, period, day)) {
            source.sendFailure(Component.literal("Invalid calendar date"));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Calendar date updated"), true);
        return 1;
    }

    private static int setSeason(CommandSourceStack source, ResourceLocation season, int day) {
        if (!CalendarService.setSeason(source.getServer(), season, day)) {
            source.sendFailure(Component.literal("Invalid calendar season or day"));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Calendar season updated"), true);
        return 1;
    }

    /**
     * Splitting with limit -1 keeps trailing empty parts. "12:" gives two parts, and the empty
     * minute then fails `parseInt` with `NumberFormatException`, a subclass of
     * `IllegalArgumentException`, so it reaches the same catch. "1:2:3" gives three parts and is
     * rejected. A false result from `setClock` (out of range) is rethrown so that all bad input
     * shares one message. "07:30" parses to 7 and 30. Spaces left by the greedy argument make
     * `parseInt` fail.
     */
    private static int setTime(CommandSourceStack source, String time) {
        String[] parts = time.split(":", -1);
        try {
            if (parts.length != 2
                    || !CalendarService.setClock(source.getServer(), Integer.parseInt(parts[0]), Integer.parseInt(parts[1]))) {
                throw new IllegalArgumentException();
            }
        } catch (IllegalArgumentException exception) {
            source.sendFailure(Component.literal("Time must use HH:MM from 00:00 through 23:59"));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Minecraft clock updated without changing the calendar date"), true);
        return 1;
    }

    /**
     * Shared path for the read commands. An empty snapshot is reported as a failure with result 0.
     * Otherwise the text function runs inside the message supplier.
     */
    private static int snapshot(CommandSourceStack source, Function<CalendarSnapshot, String> text) {
        var value = CalendarService.snapshot(source.getServer());
        if (value.isEmpty()) {
            source.sendFailure(Component.literal("Architects Time calendar is unavailable"));
            return 0;
        }
        source.sendSuccess(() -> Component.literal(text.apply(value.orElseThrow())), false);
        return 1;
    }

    private ArchitectsTimeCommands() {}
}
