// Stand-in for Minecraft's Commands (Minecraft is not served): the dispatcher with the vanilla commands the mods meet
// (/time add, /gamerule doDaylightCycle, /reload), RegisterCommandsEvent, and running a command line.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.CommandEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Unlike the game's, the constructor takes no selection or build context and registers just these
 * commands. /time add reads a plain tick count, without the game's unit suffixes such as d or s.
 * The gamerule command returns 1 even when setting false, where the game returns the rule's value
 * as 1 or 0.
 */
public class Commands {
    private static final Logger LOGGER = LoggerFactory.getLogger(Commands.class);
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        dispatcher.register(literal("time").requires(source -> source.hasPermission(2))
                .then(literal("add").then(argument("time", IntegerArgumentType.integer(0))
                        .executes(context -> addTime(context.getSource(), IntegerArgumentType.getInteger(context, "time"))))));
        dispatcher.register(literal("gamerule").requires(source -> source.hasPermission(2))
                .then(literal("doDaylightCycle").then(argument("value", BoolArgumentType.bool()).executes(context -> {
                    boolean value = BoolArgumentType.getBool(context, "value");
                    context.getSource().getServer().getGameRules().set(GameRules.RULE_DAYLIGHT, value);
                    context.getSource().sendSuccess(() -> Component.literal("Gamerule doDaylightCycle is now set to: " + value), true);
                    return 1;
                }))));
        dispatcher.register(literal("reload").requires(source -> source.hasPermission(2)).executes(context -> {
            context.getSource().sendSuccess(() -> Component.literal("Reloading!"), true);
            context.getSource().getServer().reloadResources();
            return 0;
        }));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    private static int addTime(CommandSourceStack source, int time) {
        for (ServerLevel level : source.getServer().getAllLevels()) level.setDayTime(level.getDayTime() + time);
        long dayTime = source.getLevel().getDayTime() % 24000L;
        source.sendSuccess(() -> Component.literal("Set the time to " + dayTime), true);
        return (int) dayTime;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    /** Parses the line, posts CommandEvent, then runs it; errors become failure feedback. Returns the command's result. */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        ParseResults<CommandSourceStack> parse = dispatcher.parse(line, source);
        CommandEvent event = NeoForge.EVENT_BUS.post(new CommandEvent(parse));
        if (event.isCanceled()) return 0;
        try {
            return dispatcher.execute(event.getParseResults());
        } catch (CommandSyntaxException exception) {
            source.sendFailure(Component.literal(exception.getMessage()));
        } catch (RuntimeException exception) {
            LOGGER.error("Command exception: /{}", line, exception);
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
        }
        return 0;
    }
}
