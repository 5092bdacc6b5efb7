/*
 * Applies the seasonal growth rules to crop growth. resolve merges the matching rule, the current
 * season, the protection providers and the first supporting adapter into one growth state. The
 * grow-event handlers use the resulting multiplier: below 1 they block some growth at random, and
 * above 1 they add extra stages after normal growth. estimate turns the same multiplier and the
 * adapter's progress into a remaining-time estimate.
 */
package com.meldelor.architectstime.growth;

import com.meldelor.architectstime.api.calendar.CalendarSnapshot;
import com.meldelor.architectstime.api.duration.CalendarDuration;
import com.meldelor.architectstime.api.growth.GrowthClassification;
import com.meldelor.architectstime.api.growth.GrowthEstimate;
import com.meldelor.architectstime.api.growth.SeasonalGrowthAdapter;
import com.meldelor.architectstime.api.growth.SeasonalGrowthState;
import com.meldelor.architectstime.api.protection.ProtectionResult;
import com.meldelor.architectstime.api.protection.SeasonProtectionContext;
import com.meldelor.architectstime.api.protection.SeasonProtectionProvider;
import com.meldelor.architectstime.calendar.CalendarService;
import com.meldelor.architectstime.config.TimeServerConfig;
import com.meldelor.architectstime.data.growth.SeasonalGrowthRule;
import com.meldelor.architectstime.data.growth.SeasonalGrowthRules;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.block.CropGrowEvent;

/** Converts a calendar rule and protector precedence into growth behavior. */
@EventBusSubscriber(modid = "architectstime")
public final class SeasonalGrowthService {
    /**
     * Set for the current thread while bonus stages are applied. Any crop-grow event fired on this
     * thread during that time is ignored by both handlers, which keeps bonus growth from
     * triggering more bonus growth.
     */
    private static final ThreadLocal<Boolean> BONUS = ThreadLocal.withInitial(() -> false);

    public static SeasonalGrowthState resolve(ServerLevel level, BlockPos pos, BlockState state) {
        Optional<CalendarSnapshot> calendar = CalendarService.snapshot(level.getServer());
        Optional<ResourceLocation> seasonId = calendar.flatMap(value -> value.season().map(season -> season.id()));
        Optional<SeasonalGrowthRule> resolved = SeasonalGrowthRules.resolve(state);
        // Without a matching rule or a calendar, the block is reported as unconfigured, keeping
        // whatever season id was found.
        if (resolved.isEmpty() || calendar.isEmpty()) {
            return SeasonalGrowthState.unconfigured(seasonId);
        }

        SeasonalGrowthRule rule = resolved.get();
        // A season listed as both preferred and tolerated counts as preferred; no season at all
        // counts as out of season.
        GrowthClassification classification = seasonId.filter(rule.preferredSeasons()::contains)
                .map(ignored -> GrowthClassification.PREFERRED)
                .orElseGet(() -> seasonId.filter(rule.toleratedSeasons()::contains)
                        .map(ignored -> GrowthClassification.TOLERATED)
                        .orElse(GrowthClassification.OUT_OF_SEASON));
        // A rule's own multiplier wins, and the server config default covers any field the rule
        // leaves out.
        double configured = switch (classification) {
            case PREFERRED -> rule.preferredMultiplier().orElse(TimeServerConfig.DEFAULT_PREFERRED_MULTIPLIER.get());
            case TOLERATED -> rule.toleratedMultiplier().orElse(TimeServerConfig.DEFAULT_TOLERATED_MULTIPLIER.get());
            default -> rule.outOfSeasonMultiplier().orElse(TimeServerConfig.DEFAULT_OUT_OF_SEASON_MULTIPLIER.get());
        };

        boolean protectedCrop = false;
        ResourceLocation providerId = null;
        SeasonProtectionContext context = new SeasonProtectionContext(level, pos, state, calendar.orElseThrow());
        // Providers are asked in descending priority, and the first non-PASS answer decides. Any
        // result other than PROTECTED ends the search unprotected but still records that
        // provider's id.
        for (SeasonProtectionProvider provider : GrowthRegistries.protectionProviders()) {
            ProtectionResult result = provider.getProtection(context);
            if (result != ProtectionResult.PASS) {
                protectedCrop = result == ProtectionResult.PROTECTED;
                providerId = provider.id();
                break;
            }
        }
        // Protection overrides the seasonal classification and its multiplier.
        if (protectedCrop) {
            classification = GrowthClassification.PROTECTED;
            configured = rule.protectedMultiplier().orElse(TimeServerConfig.DEFAULT_PROTECTED_MULTIPLIER.get());
        }

        Optional<SeasonalGrowthAdapter> adapter = GrowthRegistries.adapters().stream()
                .filter(value -> value.supports(state))
                .findFirst();
        // Speed-ups above 1 need an adapter to add stages, so without one the effective value is
        // capped at 1. The configured value is still reported.
        double effective = configured > 1.0 && adapter.isEmpty() ? 1.0 : configured;
        return new SeasonalGrowthState(true, Optional.of(rule.id()), classification, seasonId,
                protectedCrop, Optional.ofNullable(providerId), configured, effective,
                adapter.map(SeasonalGrowthAdapter::id), rule.baseExpectedGrowthDays().isPresent());
    }

    public static Optional<GrowthEstimate> estimate(ServerLevel level, BlockPos pos, BlockState state) {
        Optional<SeasonalGrowthRule> rule = SeasonalGrowthRules.resolve(state);
        // An estimate needs a rule that sets base expected growth days.
        if (rule.isEmpty() || rule.get().baseExpectedGrowthDays().isEmpty()) {
            return Optional.empty();
        }
        SeasonalGrowthState growth = resolve(level, pos, state);
        // A zero multiplier means the crop never grows, and it would also divide by zero below.
        if (growth.effectiveMultiplier() <= 0.0) {
            return Optional.empty();
        }
        double progress = GrowthRegistries.adapters().stream()
                .filter(value -> value.supports(state))
                .findFirst()
                .flatMap(value -> value.maturityProgress(state).isPresent()
                        ? Optional.of(value.maturityProgress(state).getAsDouble()) : Optional.<Double>empty())
                .orElse(0.0);
        // Example: 8 base days, effective multiplier 2 and progress 0.5 give 8 / 2 * 0.5 = 2
        // remaining days. Without adapter progress, progress counts as 0.
        double remainingDays = rule.get().baseExpectedGrowthDays().getAsDouble()
                / growth.effectiveMultiplier() * (1.0 - progress);
        return Optional.of(new GrowthEstimate(CalendarDuration.ofMinecraftDays(remainingDays), rule.get().id(), progress, true));
    }

    @SubscribeEvent
    public static void pre(CropGrowEvent.Pre event) {
        if (!TimeServerConfig.SEASONAL_GROWTH_ENABLED.get() || BONUS.get()
                || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        double multiplier = resolve(level, event.getPos(), event.getState()).effectiveMultiplier();
        // With a multiplier of 0.25, growth is allowed only when the random draw is below 0.25, so
        // about one grow attempt in four goes ahead. A multiplier of 1 or more never blocks
        // growth.
        if (multiplier < 1.0 && level.getRandom().nextDouble() >= multiplier) {
            event.setResult(CropGrowEvent.Pre.Result.DO_NOT_GROW);
        }
    }

    @SubscribeEvent
    public static void post(CropGrowEvent.Post event) {
        if (!TimeServerConfig.SEASONAL_GROWTH_ENABLED.get() || BONUS.get()
                || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        SeasonalGrowthState growth = resolve(level, event.getPos(), event.getState());
        double bonus = growth.effectiveMultiplier() - 1.0;
        if (bonus <= 0.0) {
            return;
        }
        SeasonalGrowthAdapter adapter = GrowthRegistries.adapters().stream()
                .filter(value -> value.supports(event.getState()))
                .findFirst()
                .orElse(null);
        if (adapter == null) {
            return;
        }
        // The whole part of the bonus gives guaranteed stages and the fraction gives a chance of
        // one more. A bonus of 1.6 gives one stage plus a 60% chance of a second.
        int stages = (int) Math.floor(bonus);
        if (level.getRandom().nextDouble() < bonus - stages) {
            stages++;
        }
        BlockState state = event.getState();
        // The flag is set before the stages are applied and cleared in finally, so an exception
        // cannot leave it stuck on this thread.
        BONUS.set(true);
        try {
            // Stops early once the adapter reports no next stage, so the bonus never pushes a crop
            // past maturity.
            for (int index = 0; index < stages && adapter.hasNextStage(state); index++) {
                state = adapter.advanceOneStage(level, event.getPos(), state);
                // Flag 3 updates neighbouring blocks and sends the change to clients, the same as
                // an ordinary block change.
                level.setBlock(event.getPos(), state, 3);
            }
        } finally {
            BONUS.set(false);
        }
    }

    private SeasonalGrowthService() {
    }
}
