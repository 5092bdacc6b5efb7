/*
 * Boots the mod once per JVM in a static initializer, doing what the mod loader would. It then
 * gives tests helpers to build a fresh server and client, write datapack files, run commands, read
 * the calendar and render the GUI. Boot state lives in static fields shared by every test. For
 * that reason world() sets each server and client config value back to its default and clears the
 * client calendar state and the event log. Providers and adapters registered through the API are
 * left as they are.
 */
package com.meldelor.architectstime;

import com.meldelor.architectstime.api.calendar.CalendarSnapshot;
import com.meldelor.architectstime.api.event.CalendarDayChangedEvent;
import com.meldelor.architectstime.api.event.CalendarDefinitionReloadedEvent;
import com.meldelor.architectstime.api.event.CalendarPeriodChangedEvent;
import com.meldelor.architectstime.api.event.CalendarSeasonChangedEvent;
import com.meldelor.architectstime.api.event.CalendarTimeAdvancedEvent;
import com.meldelor.architectstime.api.event.CalendarYearChangedEvent;
import com.meldelor.architectstime.calendar.CalendarService;
import com.meldelor.architectstime.client.ArchitectsTimeClient;
import com.meldelor.architectstime.client.hud.CalendarHud;
import com.meldelor.architectstime.client.sync.ClientCalendarState;
import com.meldelor.architectstime.compat.jade.ArchitectsTimeJadePlugin;
import com.meldelor.architectstime.config.TimeClientConfig;
import com.meldelor.architectstime.config.TimeServerConfig;
import com.meldelor.architectstime.growth.SeasonalGrowthService;
import com.meldelor.architectstime.network.CalendarSyncService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import snownee.jade.impl.WailaRegistration;

/** Starts the mod once, as the loader does, and makes fresh worlds with their own datapacks. */
final class TestGame {
    /**
     * Private mod bus: subscribers marked for the MOD bus are registered here, all others on
     * NeoForge.EVENT_BUS.
     */
    static final IEventBus MOD_BUS = BusBuilder.builder().build();
    /**
     * Container for the mod id, added to ModList before the mod's constructor runs.
     */
    static final ModContainer CONTAINER = new ModContainer(ArchitectsTime.MOD_ID);
    /**
     * Kept so render can reach the layers that handlers added while this event was posted.
     */
    static final RegisterGuiLayersEvent GUI_LAYERS = new RegisterGuiLayersEvent();
    /**
     * Jade registry that gets the mod's plugin; tests read tooltips through it.
     */
    static final WailaRegistration JADE = new WailaRegistration();
    /** Every calendar event posted since the last world was made. */
    static final List<Event> EVENTS = new ArrayList<>();
    /** Two periods: frost (3 days, winter) and thaw (2 days, no season); a two-day week. */
    static final String TWO_MONTHS = """
            {"schema_version": 1, "display_name": "Two Months",
             "week": {"epoch_offset": -1, "days": [{"id": "one", "name": "Oneday"}, {"id": "two", "name": "Twoday"}]},
             "seasons": [{"id": "winter", "name": "Winter", "phases": [{"id": "early", "name": "Early", "start": 0}]}],
             "periods": [{"id": "frost", "name": "Frost", "length_days": 3, "season": "winter", "icon_texture": "demo:frost"},
                         {"id": "thaw", "name": "Thaw", "length_days": 2}]}
            """;

    static {
        // Comes first, so the container is already in ModList when the constructor below runs.
        ModList.get().add(CONTAINER);
        new ArchitectsTime(MOD_BUS, CONTAINER);
        // Each class must carry @EventBusSubscriber; without it getAnnotation returns null and the
        // initializer throws. Registering a class hooks its static handlers.
        for (Class<?> type : List.of(CalendarService.class, CalendarSyncService.class, SeasonalGrowthService.class,
                ArchitectsTimeClient.class, CalendarHud.class)) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            (subscriber.bus() == EventBusSubscriber.Bus.MOD ? MOD_BUS : NeoForge.EVENT_BUS).register(type);
        }
        // Posted only after the subscribers are registered, so their handlers receive these setup
        // events.
        MOD_BUS.post(new RegisterPayloadHandlersEvent());
        MOD_BUS.post(new FMLClientSetupEvent());
        // The GUI_LAYERS instance itself is posted, so the layers registered into it stay
        // reachable.
        MOD_BUS.post(GUI_LAYERS);
        JADE.load(new ArchitectsTimeJadePlugin());
        // Listeners go on last and only for these six calendar event types; nothing else reaches
        // EVENTS.
        for (Class<? extends Event> type : List.of(CalendarTimeAdvancedEvent.class, CalendarDayChangedEvent.class,
                CalendarPeriodChangedEvent.class, CalendarSeasonChangedEvent.class, CalendarYearChangedEvent.class,
                CalendarDefinitionReloadedEvent.class)) {
            NeoForge.EVENT_BUS.addListener(type, EVENTS::add);
        }
    }

    /**
     * A new world (and client) in folder with default configs; files are pairs of a path under the
     * datapack's data/ folder and its text.
     */
    static MinecraftServer world(Path folder, String... files) throws IOException {
        // Files are written before the server is made, under world/datapacks/test inside the
        // server's own folder, so the pack is there when it loads.
        datapack(folder, files);
        // Resets every config value, including ones a previous test changed.
        TimeServerConfig.SPEC.getValues().forEach(TestGame::reset);
        TimeClientConfig.SPEC.getValues().forEach(TestGame::reset);
        ClientCalendarState.clear();
        // A new client in the same folder.
        new Minecraft(folder);
        MinecraftServer server = new MinecraftServer(folder.resolve("world"));
        // Cleared after the server is constructed, so events raised while building it are not
        // kept.
        EVENTS.clear();
        return server;
    }

    static void datapack(Path folder, String... files) throws IOException {
        // files alternate path and text; an odd count throws ArrayIndexOutOfBoundsException on the
        // last path. An existing file is replaced, which lets a test add or change a rule and then
        // reload.
        for (int index = 0; index < files.length; index += 2) {
            Path file = folder.resolve("world/datapacks/test/data").resolve(files[index]);
            Files.createDirectories(file.getParent());
            Files.writeString(file, files[index + 1]);
        }
    }

    /**
     * Generic so each config value is set from a default of its own type.
     */
    private static <T> void reset(ModConfigSpec.ConfigValue<T> value) {
        value.set(value.getDefault());
    }

    /** Runs a command line with the given permission level and returns its feedback. */
    static List<String> command(MinecraftServer server, int permission, String line) {
        List<String> feedback = new ArrayList<>();
        // Feedback lines are collected through the source's callback in the order they arrive.
        server.getCommands().performPrefixedCommand(new CommandSourceStack(server, permission, feedback::add), line);
        return feedback;
    }

    /**
     * Level 4, enough for every subcommand.
     */
    static List<String> command(MinecraftServer server, String line) {
        return command(server, 4, line);
    }

    /**
     * Throws NoSuchElementException when the server has no calendar snapshot.
     */
    static CalendarSnapshot calendar(MinecraftServer server) {
        return CalendarService.snapshot(server).orElseThrow();
    }

    /** One frame of every GUI layer; each line is a text, item or texture drawn. */
    static List<String> render() {
        List<String> drawn = new ArrayList<>();
        GuiGraphics graphics = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, drawn::add);
        // Layers render in the map's iteration order with DeltaTracker.ONE as the frame time.
        GUI_LAYERS.getLayers().values().forEach(layer -> layer.render(graphics, DeltaTracker.ONE));
        return drawn;
    }

    /**
     * Only static members; no instances are made.
     */
    private TestGame() {
    }
}
