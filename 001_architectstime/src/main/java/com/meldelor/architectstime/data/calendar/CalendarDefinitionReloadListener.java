/*
 * Hooks calendar loading into the datapack reload cycle. The preparation stage reads and parses
 * every .json file under architectstime/calendars, and after the barrier the apply stage publishes
 * the result to CalendarDefinitions. A file that fails is logged and skipped, so the rest still
 * load. Applying also protects the running world: an empty result or a lost active calendar falls
 * back to the previously published definitions, the active calendar's stored fingerprint is
 * refreshed, clients are resynced, and an event reports the old and new maps.
 */
package com.meldelor.architectstime.data.calendar;

import com.google.gson.JsonParser;
import com.meldelor.architectstime.api.calendar.CalendarDefinition;
import com.meldelor.architectstime.api.event.CalendarDefinitionReloadedEvent;
import com.meldelor.architectstime.calendar.CalendarService;
import com.meldelor.architectstime.network.CalendarSyncService;
import com.meldelor.architectstime.persistence.CalendarSavedData;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Loads valid calendar definitions from datapacks and logs invalid ones. */
public final class CalendarDefinitionReloadListener implements PreparableReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(CalendarDefinitionReloadListener.class);

    @Override
    public CompletableFuture<Void> reload(PreparationBarrier barrier, ResourceManager manager,
                                          ProfilerFiller preparationProfiler, ProfilerFiller reloadProfiler,
                                          Executor preparationExecutor, Executor reloadExecutor) {
        // Parsing runs on the preparation executor. Publishing waits for the barrier, so the new
        // definitions appear only after all listeners have finished preparing, and then runs on
        // the reload executor.
        return CompletableFuture.supplyAsync(() -> prepare(manager), preparationExecutor)
                .thenCompose(barrier::wait).thenAcceptAsync(this::apply, reloadExecutor);
    }

    private Map<ResourceLocation, CalendarDefinition> prepare(ResourceManager manager) {
        var definitions = new HashMap<ResourceLocation, CalendarDefinition>();
        // Each source keeps its full path, for example
        // mypack:architectstime/calendars/gregorian.json.
        manager.listResources("architectstime/calendars",
                id -> id.getPath().endsWith(".json")).forEach((source, resource) -> parse(source, resource, definitions));
        return definitions;
    }

    private void parse(ResourceLocation source, Resource resource,
                       Map<ResourceLocation, CalendarDefinition> definitions) {
        var id = definitionId(source);
        try (BufferedReader reader = resource.openAsReader()) {
            var definition = CalendarDefinitionParser.parse(id, JsonParser.parseReader(reader));
            // The first definition parsed for an id is kept; a later one with the same id is
            // logged and dropped.
            if (definitions.putIfAbsent(id, definition) != null) {
                LOGGER.error("[Architects Time] Duplicate calendar definition {} from {}", id, source);
            }
        } catch (Exception exception) {
            // Catches any failure, including I/O, malformed JSON and Gson type errors. Only the
            // message is logged, and that file is left out of the map.
            LOGGER.error("[Architects Time] Invalid calendar definition {}: {}", source, exception.getMessage());
        }
    }

    private void apply(Map<ResourceLocation, CalendarDefinition> definitions) {
        // The snapshot is taken before any replacement, so both the fallback and the event see the
        // map as it was before this reload.
        Map<ResourceLocation, CalendarDefinition> previous = CalendarDefinitions.all();
        // If nothing valid loaded but definitions already exist, everything stays as it was, and
        // no resync or event follows. On a first load with nothing found, an empty map is
        // published.
        if (definitions.isEmpty() && !CalendarDefinitions.all().isEmpty()) {
            LOGGER.error("[Architects Time] Reload produced no valid calendars; retaining previous definitions");
            return;
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Without a running server there is no active calendar to protect, so only the new map is
        // published.
        CalendarSavedData data = server == null ? null : CalendarService.data(server.overworld());
        // The old definition is restored only if the active calendar was valid before; an id that
        // never loaded has nothing to fall back to.
        if (data != null && data.calendarId() != null && !definitions.containsKey(data.calendarId())
                && previous.containsKey(data.calendarId())) {
            LOGGER.error("[Architects Time] Active calendar {} failed validation or disappeared; retaining its previous valid definition",
                    data.calendarId());
            // The restored entry goes into the prepared map, so it is published and counted
            // together with the new definitions.
            definitions.put(data.calendarId(), previous.get(data.calendarId()));
        }
        CalendarDefinitions.replace(definitions);
        if (data != null && data.calendarId() != null) {
            // Looked up after replace, so the fingerprint is taken from the definition now
            // published; if the active id is absent, no fingerprint update or resync happens.
            CalendarDefinitions.find(data.calendarId()).ifPresent(active -> {
                String fingerprint = CalendarService.fingerprint(active);
                // A blank stored fingerprint is treated as a first record and produces no warning.
                // Either way the stored fingerprint is updated, unless the data is read-only, and
                // clients are resynced.
                if (!data.definitionFingerprint().isBlank() && !data.definitionFingerprint().equals(fingerprint)) {
                    LOGGER.warn("[Architects Time] Active calendar {} changed structurally; the absolute timeline may map to a different visible date",
                            active.id());
                }
                data.updateDefinitionFingerprint(fingerprint);
                CalendarSyncService.syncAll(server);
            });
        }
        // Posted after publishing, so handlers that read CalendarDefinitions already see the new
        // map.
        NeoForge.EVENT_BUS.post(new CalendarDefinitionReloadedEvent(previous, CalendarDefinitions.all()));
        LOGGER.info("[Architects Time] Loaded {} calendar definitions", definitions.size());
    }

    /**
     * Strips the directory prefix and the .json suffix, relying on prepare's listing for both:
     * mypack:architectstime/calendars/seasons/default.json becomes mypack:seasons/default.
     */
    private static ResourceLocation definitionId(ResourceLocation source) {
        String path = source.getPath();
        String prefix = "architectstime/calendars/";
        return ResourceLocation.fromNamespaceAndPath(source.getNamespace(),
                path.substring(prefix.length(), path.length() - ".json".length()));
    }
}
