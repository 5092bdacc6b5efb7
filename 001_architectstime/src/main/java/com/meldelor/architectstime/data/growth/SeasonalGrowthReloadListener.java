/*
 * Reads seasonal growth rules from JSON resources under "architectstime/seasonal_growth" and
 * installs them as the shared rule set. During a resource reload, the preparation stage lists and
 * parses every matching file off-thread and collects the valid rules. After the reload barrier,
 * the apply stage swaps the whole list into SeasonalGrowthRules in one step. A file that fails to
 * parse or validate is logged and skipped, and the rest still load.
 */
package com.meldelor.architectstime.data.growth;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.OptionalDouble;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Loads seasonal growth rules from JSON resources on every reload. */
public final class SeasonalGrowthReloadListener implements PreparableReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(SeasonalGrowthReloadListener.class);

    @Override
    public CompletableFuture<Void> reload(PreparationBarrier barrier, ResourceManager manager,
            ProfilerFiller preparationProfiler, ProfilerFiller reloadProfiler, Executor preparationExecutor,
            Executor reloadExecutor) {
        // Parsing runs on the preparation executor, and the swap waits on the barrier before
        // running on the reload executor. Readers therefore see the old rule list until every
        // listener has finished preparing.
        return CompletableFuture.supplyAsync(() -> prepare(manager), preparationExecutor)
                .thenCompose(barrier::wait)
                .thenAcceptAsync(rules -> {
                    SeasonalGrowthRules.replace(rules);
                    LOGGER.info("[Architects Time] Loaded {} seasonal growth rules", rules.size());
                }, reloadExecutor);
    }

    /**
     * Builds a new list on each reload, so rules from a previous reload never carry over; if no
     * file is present, an empty list replaces the current rules.
     */
    private List<SeasonalGrowthRule> prepare(ResourceManager manager) {
        List<SeasonalGrowthRule> rules = new ArrayList<>();
        // The filter keeps only paths ending in ".json", which resourceId relies on when it cuts
        // off the last five characters.
        manager.listResources("architectstime/seasonal_growth", id -> id.getPath().endsWith(".json"))
                .forEach((source, resource) -> parse(source, resource, rules));
        return rules;
    }

    /**
     * Adds at most one rule per file to the shared list. Any exception here is caught below,
     * including a missing field read as null, a wrong JSON type, or a constructor check failing in
     * SeasonalGrowthRule.
     */
    private void parse(ResourceLocation source, Resource resource, List<SeasonalGrowthRule> rules) {
        try (BufferedReader reader = resource.openAsReader()) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            // Only schema version 1 is accepted; a file without the field also ends up in the
            // catch.
            if (root.get("schema_version").getAsInt() != 1) {
                throw new IllegalArgumentException("unsupported schema_version");
            }
            ResourceLocation id = resourceId(source);
            List<GrowthTarget> targets = new ArrayList<>();
            for (JsonElement value : root.getAsJsonArray("targets")) {
                String raw = value.getAsString();
                // A leading "#" marks a tag target; the "#" is stripped before parsing, so
                // "#minecraft:crops" gives id minecraft:crops with tag set to true.
                boolean tag = raw.startsWith("#");
                ResourceLocation target = ResourceLocation.tryParse(tag ? raw.substring(1) : raw);
                if (target == null) {
                    throw new IllegalArgumentException("invalid target " + raw);
                }
                targets.add(new GrowthTarget(target, tag));
            }
            // Missing multipliers become empty optionals through number(), leaving the defaults to
            // be chosen later from the server config.
            JsonObject multipliers = root.has("multipliers") ? root.getAsJsonObject("multipliers") : new JsonObject();
            rules.add(new SeasonalGrowthRule(
                    id,
                    root.has("priority") ? root.get("priority").getAsInt() : 0,
                    targets,
                    ids(root, "preferred_seasons"),
                    ids(root, "tolerated_seasons"),
                    number(multipliers, "preferred"),
                    number(multipliers, "tolerated"),
                    number(multipliers, "out_of_season"),
                    number(multipliers, "protected"),
                    number(root, "base_expected_growth_days")));
        } catch (Exception exception) {
            // The message names the source file, so one bad file does not stop the reload.
            LOGGER.error("[Architects Time] Skipping seasonal rule {}: {}", source, exception.getMessage());
        }
    }

    /**
     * An absent array yields an empty set; one unparseable entry rejects the whole file.
     */
    private static Set<ResourceLocation> ids(JsonObject root, String field) {
        Set<ResourceLocation> result = new HashSet<>();
        JsonArray values = root.has(field) ? root.getAsJsonArray(field) : new JsonArray();
        for (JsonElement value : values) {
            ResourceLocation id = ResourceLocation.tryParse(value.getAsString());
            if (id == null) {
                throw new IllegalArgumentException("invalid " + field);
            }
            result.add(id);
        }
        return result;
    }

    /**
     * Presence is tracked separately from value, so an absent field stays distinct from an
     * explicit 0.
     */
    private static OptionalDouble number(JsonObject root, String field) {
        return root.has(field)
                ? OptionalDouble.of(root.get(field).getAsDouble())
                : OptionalDouble.empty();
    }

    /**
     * Keeps the namespace and strips the folder prefix and ".json":
     * "mymod:architectstime/seasonal_growth/crops/wheat.json" becomes "mymod:crops/wheat".
     */
    private static ResourceLocation resourceId(ResourceLocation source) {
        String prefix = "architectstime/seasonal_growth/";
        String path = source.getPath();
        return ResourceLocation.fromNamespaceAndPath(
                source.getNamespace(), path.substring(prefix.length(), path.length() - 5));
    }
}
