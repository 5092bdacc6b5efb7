/*
 * Holds the active seasonal growth rules and picks the one that applies to a block state. The
 * reload listener swaps in a complete list through replace(), and readers get whichever list is
 * current at the time of the call.
 */
package com.meldelor.architectstime.data.growth;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.world.level.block.state.BlockState;

/** Atomically replaced seasonal-growth rule cache. */
public final class SeasonalGrowthRules {
    /**
     * Starts empty, so resolve returns nothing until the first reload installs rules.
     */
    private static final AtomicReference<List<SeasonalGrowthRule>> CURRENT = new AtomicReference<>(List.of());

    public static List<SeasonalGrowthRule> all() {
        return CURRENT.get();
    }

    /**
     * Ties among matching rules are broken in three steps: higher priority first, then a rule that
     * names the block directly over one that matches only by tag, then the id string in ascending
     * order. For example, two priority-0 rules, one targeting "#crops" and one targeting the wheat
     * block, give wheat to the direct rule.
     */
    public static Optional<SeasonalGrowthRule> resolve(BlockState state) {
        return CURRENT.get().stream()
                .filter(rule -> rule.targets().stream().anyMatch(target -> target.matches(state)))
                .sorted(Comparator.comparingInt(SeasonalGrowthRule::priority).reversed()
                        .thenComparing(rule -> rule.targets().stream()
                                .filter(target -> target.matches(state) && !target.tag()).findAny().isPresent() ? 0 : 1)
                        .thenComparing(rule -> rule.id().toString()))
                .findFirst();
    }

    /**
     * Stores an unmodifiable copy, so later changes to the caller's list do not reach readers.
     */
    static void replace(List<SeasonalGrowthRule> rules) {
        CURRENT.set(List.copyOf(rules));
    }

    private SeasonalGrowthRules() {
    }
}
