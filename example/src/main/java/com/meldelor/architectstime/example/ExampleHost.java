/*
 * The example host (not part of either mod): one program that plays, in one process, what NeoForge and an
 * integrated Minecraft do for the two mods, over the stand-ins in stubs/. It loads the mods found on the class
 * path, starts a world in <game-dir>/world and reads console lines from standard input; see the README.
 */
package com.meldelor.architectstime.example;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import dev.ftb.mods.ftbchunks.api.client.minimap.MinimapContext;
import dev.ftb.mods.ftbchunks.client.FTBChunksClient;
import dev.latvian.mods.kubejs.plugin.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.BindingRegistry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.SleepFinishedTimeEvent;
import net.neoforged.neoforge.event.level.block.CropGrowEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJavaClass;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import sereneseasons.season.SeasonHandler;
import sereneseasons.season.SeasonTime;

import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.impl.WailaRegistration;

public final class ExampleHost {
    /**
     * Printed at start-up and when run meets an unknown first word; each verb here has a case in
     * run.
     */
    private static final String VERBS = "/<command>, tick [n], join <name>, sleep, place <x> <y> <z> <block> [age], "
            + "grow <x> <y> <z> [times], look <x> <y> <z>, render, config, js <expression>, seasons, stop";
    private final Path gameDir;
    /**
     * Filled side by side by loadMod, one container and one bus per mod id in load order;
     * postToModBuses and the config steps walk them.
     */
    private final List<ModContainer> containers = new ArrayList<>();
    private final List<IEventBus> modBuses = new ArrayList<>();
    /**
     * One event object posted to every mod bus in start, so layers registered by any mod collect
     * in it and render draws them all later.
     */
    private final RegisterGuiLayersEvent guiLayers = new RegisterGuiLayersEvent();
    private final WailaRegistration jade = new WailaRegistration();
    /**
     * Filled by the KubeJS plugins named in each mod root's kubejs.plugins.txt; script puts every
     * binding in scope.
     */
    private final BindingRegistry bindings = new BindingRegistry();
    /**
     * Both are set in start and used by run, console and script, so start has to come before the
     * console.
     */
    private Minecraft minecraft;
    private MinecraftServer server;

    private ExampleHost(Path gameDir) {
        this.gameDir = gameDir;
    }

    public static void main(String[] args) throws Exception {
        // The event bus logs through log4j-api; without log4j-core it goes to log4j's simple logger.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        // Anything but exactly one argument, the game folder, ends the program with status 2
        // before anything loads.
        if (args.length != 1) {
            System.err.println("Usage: java -jar architectstime-example.jar <game-dir>");
            System.exit(2);
        }
        ExampleHost host = new ExampleHost(Path.of(args[0]));
        host.start();
        // Blocks on standard input until end of input or stop, then saves the world.
        host.console(new BufferedReader(new InputStreamReader(System.in)));
    }

    /** The loader's part: mods, their buses and configs, the Jade and KubeJS plugins, then the server. */
    private void start() throws Exception {
        minecraft = new Minecraft(gameDir);
        List<Class<?>> classes = new ArrayList<>();
        // Each mod file root is handled alone: its classes are scanned, its mods.toml is read, and
        // each mod entry there is matched only against that root's classes, so a @Mod class in
        // another root is not constructed for it.
        for (Path root : LoadingModList.getModFileRoots()) {
            List<Class<?>> modClasses = classesIn(root);
            // All roots' classes are also kept together for the Jade plugin search after loading.
            classes.addAll(modClasses);
            Config toml = new TomlParser().parse(Files.readString(root.resolve("META-INF/neoforge.mods.toml")));
            for (Config mod : toml.<List<Config>>get("mods")) loadMod(mod.get("modId"), modClasses);
            Path kubePlugins = root.resolve("kubejs.plugins.txt");
            if (Files.exists(kubePlugins)) {
                // Blank lines and lines starting with # are skipped; the first word is a class
                // name and later words are ignored. The class needs a public no-argument
                // constructor and has to be a KubeJSPlugin, or start fails.
                for (String line : Files.readAllLines(kubePlugins)) {
                    if (line.isBlank() || line.startsWith("#")) continue;
                    ((KubeJSPlugin) Class.forName(line.strip().split("\\s+")[0]).getConstructor().newInstance()).registerBindings(bindings);
                }
            }
        }
        // Posted only after every mod is constructed, so each listener added in a constructor or
        // by an @EventBusSubscriber is on its bus: payload handlers first, then client setup, then
        // GUI layers.
        postToModBuses(new RegisterPayloadHandlersEvent());
        postToModBuses(new FMLClientSetupEvent());
        postToModBuses(guiLayers);
        for (ModContainer container : containers) {
            for (ModConfig config : container.getConfigs()) {
                // SERVER configs are read from world/serverconfig, every other type from config; a
                // file that is not there is skipped and nothing is loaded for it.
                Path file = (config.getType() == ModConfig.Type.SERVER ? gameDir.resolve("world/serverconfig") : gameDir.resolve("config"))
                        .resolve(config.getFileName());
                if (!Files.exists(file)) continue;
                config.getSpec().acceptConfig(new TomlParser().parse(Files.readString(file)));
                System.out.println("[example] Loaded config " + file);
            }
        }
        // Jade plugins are constructed after the configs are loaded, each through a public
        // no-argument constructor.
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(WailaPlugin.class)) jade.load((IWailaPlugin) type.getConstructor().newInstance());
        }
        // The server comes last, once mods, listeners, configs and plugins are in place.
        server = new MinecraftServer(gameDir.resolve("world"));
        System.out.println("[example] Started the world in " + gameDir.resolve("world") + "; commands: " + VERBS);
    }

    /** Constructs the mod's @Mod class and registers its @EventBusSubscriber classes on the bus each names. */
    private void loadMod(String modId, List<Class<?>> classes) throws ReflectiveOperationException {
        // The container is in ModList before any @Mod constructor for it runs, and the bus is new
        // for each mod id.
        ModContainer container = new ModContainer(modId);
        IEventBus modBus = BusBuilder.builder().build();
        ModList.get().add(container);
        containers.add(container);
        modBuses.add(modBus);
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            // Every class whose @Mod value is this id is constructed, each printing its own line.
            if (mod == null || !mod.value().equals(modId)) continue;
            // Only the first public constructor is used; each parameter gets this mod's bus, its
            // container, or Dist.CLIENT for any other type.
            Constructor<?> constructor = type.getConstructors()[0];
            constructor.newInstance(Arrays.stream(constructor.getParameterTypes())
                    .map(parameter -> parameter == IEventBus.class ? modBus : parameter == ModContainer.class ? container : Dist.CLIENT)
                    .toArray());
            System.out.println("[example] Loaded mod " + modId);
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            // Subscribers for other mod ids wait for their own loadMod call; a MOD bus subscriber
            // goes on this mod's bus, any other on the game bus.
            if (subscriber == null || !subscriber.modid().equals(modId)) continue;
            (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
        }
    }

    private static List<Class<?>> classesIn(Path root) throws IOException, ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                // The path relative to the root, with either separator, becomes the binary name:
                // com/x/Foo.class gives com.x.Foo once .class is cut off below.
                String name = root.relativize(file).toString().replace('\\', '/').replace('/', '.');
                // package-info and module-info end in -info.class and are left out.
                if (!name.endsWith("-info.class")) {
                    // Loaded without initializing, so no static block runs just because a class
                    // was scanned.
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, ExampleHost.class.getClassLoader()));
                }
            }
        }
        return classes;
    }

    private void postToModBuses(Event event) {
        modBuses.forEach(bus -> bus.post(event));
    }

    private void console(BufferedReader input) throws IOException {
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            line = line.strip();
            // Blank lines and # lines are skipped; every other line is echoed before it runs.
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                // A RuntimeException from one line, such as a missing word or a bad number, is
                // printed and the console goes on; only stop or end of input leaves the loop.
                if (!run(line, line.split("\\s+"))) break;
            } catch (RuntimeException exception) {
                System.out.println("[example] " + exception);
            }
        }
        // Reached after stop or end of input, so both save the world; an IOException from reading
        // skips it.
        server.stopServer();
        System.out.println("[example] Saved the world");
    }

    private boolean run(String line, String[] words) {
        ServerLevel level = server.overworld();
        // Any first word starting with / picks the command case, which hands the whole line, slash
        // included, to the command system.
        switch (words[0].startsWith("/") ? "/" : words[0]) {
            case "/" -> server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
            case "tick" -> {
                // One tick by default; a count of zero or less runs none.
                long ticks = words.length > 1 ? Long.parseLong(words[1]) : 1L;
                for (long tick = 0; tick < ticks; tick++) server.tickServer();
            }
            case "join" -> {
                // The client gets a fresh level before the player is placed on the server.
                minecraft.level = new ClientLevel();
                server.getPlayerList().placeNewPlayer(new ServerPlayer(server, words[1]));
                System.out.println(words[1] + " joined the game");
            }
            case "sleep" -> {
                // Wakes at the next multiple of 24000: day time 30000 gives 30000 + 24000 - 6000 =
                // 48000, and 24000 itself gives 48000, a whole day on. SleepFinishedTimeEvent
                // listeners may change that time, and the world clock takes whatever they leave.
                long wakeUp = level.getDayTime() + 24000L - Math.floorMod(level.getDayTime(), 24000L);
                level.setDayTime(NeoForge.EVENT_BUS.post(new SleepFinishedTimeEvent(level, wakeUp)).getNewTime());
                System.out.println("Slept through the night; the world clock is at tick " + level.getDayTime());
            }
            case "place" -> {
                Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.tryParse(words[4]));
                if (block == null) throw new IllegalArgumentException("Unknown block " + words[4]);
                BlockState state = block.defaultBlockState();
                // An age value needs a block with an integer age property; without one,
                // orElseThrow throws and the console prints it.
                if (words.length > 5) state = state.setValue(age(state).orElseThrow(), Integer.parseInt(words[5]));
                level.setBlock(pos(words), state, 3);
                System.out.println("Placed " + state + " at " + pos(words));
            }
            // One growth attempt unless a count follows the coordinates.
            case "grow" -> grow(level, pos(words), words.length > 4 ? Integer.parseInt(words[4]) : 1);
            case "look" -> {
                // Prints the block state, then each tooltip line indented, or a note when Jade
                // gave none.
                List<String> lines = jade.tooltip(level, pos(words));
                System.out.println(level.getBlockState(pos(words)) + (lines.isEmpty() ? " (no tooltip lines)" : ""));
                lines.forEach(tooltipLine -> System.out.println("  " + tooltipLine));
            }
            case "render" -> {
                // A screen-sized GuiGraphics that prints to standard output; every GUI layer
                // collected at start draws in turn, then the minimap info is drawn 40 from the
                // right edge at y 80.
                GuiGraphics graphics = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, System.out::println);
                guiLayers.getLayers().values().forEach(layer -> layer.render(graphics, DeltaTracker.ONE));
                FTBChunksClient.INSTANCE.renderMinimapInfo(graphics, new MinimapContext(minecraft), Minecraft.GUI_WIDTH - 40, 80);
            }
            case "config" -> {
                // Each mod with a config screen factory gets its screen opened with no parent;
                // setScreen(null) then runs for every mod, with a factory or not.
                for (ModContainer container : containers) {
                    container.getCustomExtension(IConfigScreenFactory.class)
                            .ifPresent(factory -> minecraft.setScreen(factory.createScreen(container, null)));
                    minecraft.setScreen(null);
                }
            }
            // The stripped line starts with js, so cutting two characters leaves just the
            // expression.
            case "js" -> System.out.println(script(line.substring(2).strip()));
            case "seasons" -> {
                // Prints, for every level, the cycle tick from Serene Seasons' saved data and the
                // sub-season SeasonTime derives from it.
                for (ServerLevel each : server.getAllLevels()) {
                    int ticks = SeasonHandler.getSeasonSavedData(each).seasonCycleTicks;
                    System.out.println(each.dimension().location() + ": season cycle tick " + ticks + " (" + new SeasonTime(ticks).getSubSeason() + ")");
                }
            }
            case "stop" -> {
                // Returning false ends the console loop, which then saves the world.
                return false;
            }
            default -> System.out.println("Unknown command; try " + VERBS);
        }
        return true;
    }

    /** Random ticks of a crop whose growth chance came up: CropGrowEvent.Pre may refuse, Post follows a growth. */
    private static void grow(ServerLevel level, BlockPos pos, int times) {
        // Each attempt counts toward times, whether it grows or is refused.
        for (int attempt = 0; attempt < times; attempt++) {
            BlockState state = level.getBlockState(pos);
            Optional<IntegerProperty> age = age(state);
            // The top age is taken as the count of possible values less one, so with eight values
            // an age of 7 stops growth; a block with no age property stops at once.
            if (age.isEmpty() || state.getValue(age.get()) >= age.get().getPossibleValues().size() - 1) {
                System.out.println(state + " does not grow any further");
                return;
            }
            // A DO_NOT_GROW result skips only this attempt; the next one asks again.
            if (NeoForge.EVENT_BUS.post(new CropGrowEvent.Pre(level, pos, state)).getResult() == CropGrowEvent.Pre.Result.DO_NOT_GROW) {
                System.out.println("Growth refused: " + state);
                continue;
            }
            BlockState grown = state.setValue(age.get(), state.getValue(age.get()) + 1);
            // Post goes out after the block is set, with the states before and after; the printed
            // state is read back from the level, so a change made by a Post listener shows.
            level.setBlock(pos, grown, 2);
            NeoForge.EVENT_BUS.post(new CropGrowEvent.Post(level, pos, state, grown));
            System.out.println("Grew: " + state + " -> " + level.getBlockState(pos));
        }
    }

    private static Optional<IntegerProperty> age(BlockState state) {
        // The first integer property named age; a block with none gives empty.
        return state.getProperties().stream().filter(property -> property instanceof IntegerProperty && property.getName().equals("age"))
                .map(IntegerProperty.class::cast).findFirst();
    }

    private static BlockPos pos(String[] words) {
        // Words 1 to 3 are x, y and z; too few words throw, which the console prints.
        return new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    /** A KubeJS script line: the registered bindings, BlockPos and the overworld as level are in scope. */
    private String script(String expression) {
        // Each call builds a new scope, so nothing one js line defines is seen by the next; exit
        // in finally pairs with enter even if evaluation throws.
        Context context = Context.enter();
        try {
            context.setLanguageVersion(Context.VERSION_ES6);
            Scriptable scope = context.initStandardObjects();
            bindings.getBindings().forEach((name, value) -> ScriptableObject.putProperty(scope, name, Context.javaToJS(value, scope)));
            // BlockPos goes in as the class itself, not an instance, and level is the overworld at
            // the time of the call.
            ScriptableObject.putProperty(scope, "BlockPos", new NativeJavaClass(scope, BlockPos.class));
            ScriptableObject.putProperty(scope, "level", Context.javaToJS(server.overworld(), scope));
            // The result is turned into text by the script engine's own conversion before
            // printing.
            return Context.toString(context.evaluateString(scope, expression, "js", 1, null));
        } finally {
            Context.exit();
        }
    }
}
