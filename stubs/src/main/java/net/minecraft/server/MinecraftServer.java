// Stand-in for Minecraft's MinecraftServer (Minecraft is not served): an integrated server with one overworld,
// its players, commands and datapacks (the mods' data/ folders, then world/datapacks/<pack>/).
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final Path worldFolder;
    private final GameRules gameRules = new GameRules();
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld;
    private final Commands commands;

    /**
     * Reads world/level.dat when there is one, loads the datapacks, registers the commands and then
     * becomes the current server, in the order the game does.
     */
    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
        this.overworld = new ServerLevel(this, Level.OVERWORLD, new DimensionDataStorage(worldFolder.resolve("data")));
        Path levelData = worldFolder.resolve("level.dat");
        try {
            if (Files.exists(levelData)) {
                CompoundTag tag = CompoundTag.read(levelData);
                overworld.setDayTime(tag.getLong("DayTime"));
                // Reads flat JSON keys, where Minecraft's level.dat is compressed NBT with these
                // values under a Data compound.
                gameRules.set(GameRules.RULE_DAYLIGHT, tag.getInt("doDaylightCycle") != 0);
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        reloadResources();
        this.commands = new Commands();
        ServerLifecycleHooks.handleServerAboutToStart(this);
    }

    public ServerLevel overworld() { return overworld; }

    public Iterable<ServerLevel> getAllLevels() { return List.of(overworld); }

    public GameRules getGameRules() { return gameRules; }

    public PlayerList getPlayerList() { return playerList; }

    public int getPlayerCount() { return playerList.getPlayers().size(); }

    public Commands getCommands() { return commands; }

    /** The server console: permission level 4, feedback printed. */
    public CommandSourceStack createCommandSourceStack() {
        // Feedback goes to standard output here, not to the server log as in Minecraft.
        return new CommandSourceStack(this, 4, System.out::println);
    }

    /** One server tick: the levels, then the players, then ServerTickEvent.Post. */
    public void tickServer() {
        for (ServerLevel level : getAllLevels()) level.tick();
        List.copyOf(playerList.getPlayers()).forEach(ServerPlayer::tick);
        // Only the Post event is posted, while NeoForge also posts ServerTickEvent.Pre before the
        // tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /**
     * Collects the reload listeners through AddReloadListenerEvent and runs them over the datapacks.
     * Each listener waits at the barrier until every listener has prepared, then applies.
     */
    public void reloadResources() {
        List<PreparableReloadListener> listeners = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners();
        ResourceManager manager = new MultiPackResourceManager("data", MultiPackResourceManager.modsAndPacksIn(worldFolder.resolve("datapacks")));
        CompletableFuture<Void> allPrepared = new CompletableFuture<>();
        AtomicInteger preparing = new AtomicInteger(listeners.size());
        PreparableReloadListener.PreparationBarrier barrier = new PreparableReloadListener.PreparationBarrier() {
            @Override
            public <T> CompletableFuture<T> wait(T value) {
                if (preparing.decrementAndGet() == 0) allPrepared.complete(null);
                return allPrepared.thenApply(ignored -> value);
            }
        };
        Executor direct = Runnable::run;
        // Runs every listener on the calling thread with direct executors and null profilers, and
        // blocks until all finish, where Minecraft reloads asynchronously.
        CompletableFuture.allOf(listeners.stream()
                .map(listener -> listener.reload(barrier, manager, null, null, direct, direct)
                        .whenComplete((ignored, failure) -> {
                            if (failure != null) allPrepared.completeExceptionally(failure);
                        }))
                .toArray(CompletableFuture[]::new)).join();
    }

    /** Writes world/level.dat and every level's saved data. */
    public void saveEverything() {
        CompoundTag levelData = new CompoundTag();
        levelData.putLong("DayTime", overworld.getDayTime());
        levelData.putInt("doDaylightCycle", gameRules.getBoolean(GameRules.RULE_DAYLIGHT) ? 1 : 0);
        try {
            levelData.write(worldFolder.resolve("level.dat"));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        for (ServerLevel level : getAllLevels()) level.getDataStorage().save();
    }

    public void stopServer() {
        saveEverything();
        // Goes straight to the stopped hook; the stopping hook that NeoForge calls first is never
        // called here.
        ServerLifecycleHooks.handleServerStopped(this);
    }
}
