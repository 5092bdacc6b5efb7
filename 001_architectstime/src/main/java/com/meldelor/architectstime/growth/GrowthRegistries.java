/*
 * Keeps the registered growth adapters and season protection providers. Registration rejects
 * duplicate ids and re-sorts the list by descending priority, then by id string. Each getter
 * returns a copy made under the class lock, so callers can iterate while another thread registers.
 */
package com.meldelor.architectstime.growth;

import com.meldelor.architectstime.api.growth.SeasonalGrowthAdapter;
import com.meldelor.architectstime.api.protection.SeasonProtectionProvider;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Adapters and protection providers, unique by id and kept sorted by descending priority. */
public final class GrowthRegistries {
    /**
     * The integer-age adapter is present from the start, so stages can be advanced even if no
     * adapter is ever registered.
     */
    private static final List<SeasonalGrowthAdapter> ADAPTERS = new ArrayList<>(List.of(IntegerAgeGrowthAdapter.INSTANCE));
    private static final List<SeasonProtectionProvider> PROTECTION = new ArrayList<>();

    public static synchronized void registerAdapter(SeasonalGrowthAdapter adapter) {
        // The duplicate check runs before the add, so a rejected adapter leaves the list
        // unchanged.
        if (ADAPTERS.stream().anyMatch(value -> value.id().equals(adapter.id()))) {
            throw new IllegalArgumentException("Duplicate growth adapter " + adapter.id());
        }
        ADAPTERS.add(adapter);
        // Sorting on every insert keeps the order fixed for callers that take the first supporting
        // adapter.
        ADAPTERS.sort(Comparator.comparingInt(SeasonalGrowthAdapter::priority).reversed()
                .thenComparing(value -> value.id().toString()));
    }

    public static synchronized void registerProtectionProvider(SeasonProtectionProvider provider) {
        if (PROTECTION.stream().anyMatch(value -> value.id().equals(provider.id()))) {
            throw new IllegalArgumentException("Duplicate protection provider " + provider.id());
        }
        PROTECTION.add(provider);
        // Providers use the same ordering, and that order decides which provider
        // SeasonalGrowthService asks first.
        PROTECTION.sort(Comparator.comparingInt(SeasonProtectionProvider::priority).reversed()
                .thenComparing(value -> value.id().toString()));
    }

    /**
     * Returns a snapshot copy, so later registrations do not change a list a caller already holds.
     */
    public static synchronized List<SeasonalGrowthAdapter> adapters() {
        return List.copyOf(ADAPTERS);
    }

    public static synchronized List<SeasonProtectionProvider> protectionProviders() {
        return List.copyOf(PROTECTION);
    }

    private GrowthRegistries() {
    }
}
