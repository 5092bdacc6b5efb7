/*
 * Checks seasonal crop growth inside a real world. It covers which datapack rule applies to a
 * block, how CropGrowEvent.Pre is allowed or stopped, and how CropGrowEvent.Post adds stages. It
 * also covers how protection providers override the season, and how growth adapters and estimates
 * feed the API and the Jade tooltip. farm writes the rule files and builds the world, and the
 * place and age helpers treat the block's first property as its integer age. Events are posted
 * straight onto NeoForge.EVENT_BUS, and the next TestGame.world call undoes config changes.
 */
package com.meldelor.architectstime;

import static com.meldelor.architectstime.TestGame.world;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meldelor.architectstime.api.ArchitectsTimeAPI;
import com.meldelor.architectstime.api.growth.GrowthClassification;
import com.meldelor.architectstime.api.growth.SeasonalGrowthAdapter;
import com.meldelor.architectstime.api.growth.SeasonalGrowthState;
import com.meldelor.architectstime.api.protection.ProtectionResult;
import com.meldelor.architectstime.api.protection.SeasonProtectionContext;
import com.meldelor.architectstime.api.protection.SeasonProtectionProvider;
import com.meldelor.architectstime.calendar.CalendarService;
import com.meldelor.architectstime.config.TimeClientConfig;
import com.meldelor.architectstime.config.TimeServerConfig;
import com.meldelor.architectstime.growth.IntegerAgeGrowthAdapter;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalDouble;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.block.CropGrowEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GrowthJobsTest {
    /**
     * Rules live in the "test" namespace, so each rule's id is test: plus its file name, such as
     * test:wheat.
     */
    private static final String RULES = "test/architectstime/seasonal_growth/";
    /**
     * Shared spot for single-crop checks; tests that compare positions use other y values.
     */
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    @TempDir
    Path folder;

    /** Wheat: preferred in summer (3x), tolerated in spring (1x), stopped out of season; other crops by tag. */
    private MinecraftServer farm(String... more) throws Exception {
        // Path and text pairs for TestGame.datapack. wheat names its block directly, and crops
        // reaches potatoes through the crop tag. potatoes names its block but has priority -1.
        // beets_a and beets_b differ only in id. bad carries a preferred multiplier of 9, and the
        // tests below show it is not used.
        List<String> files = new ArrayList<>(List.of(
                RULES + "wheat.json", """
                        {"schema_version": 1, "targets": ["minecraft:wheat"], "preferred_seasons": ["architectstime:summer"],
                         "tolerated_seasons": ["architectstime:spring"], "base_expected_growth_days": 8,
                         "multipliers": {"preferred": 3.0, "tolerated": 1.0, "out_of_season": 0.0}}""",
                RULES + "crops.json", "{\"schema_version\": 1, \"targets\": [\"#minecraft:crops\"]}",
                RULES + "potatoes.json", "{\"schema_version\": 1, \"targets\": [\"minecraft:potatoes\"], \"priority\": -1}",
                RULES + "beets_b.json", "{\"schema_version\": 1, \"targets\": [\"minecraft:beetroots\"]}",
                RULES + "beets_a.json", "{\"schema_version\": 1, \"targets\": [\"minecraft:beetroots\"]}",
                RULES + "bad.json", "{\"schema_version\": 1, \"targets\": [\"minecraft:stone\"], \"multipliers\": {\"preferred\": 9}}"));
        // Extra pairs from the caller go into the same pack.
        files.addAll(List.of(more));
        MinecraftServer server = world(folder, files.toArray(String[]::new));
        CalendarService.snapshot(server);
        return server;
    }

    /**
     * Sets the first property of the default state, cast to IntegerProperty, to age; a block whose
     * first property is not an integer fails with ClassCastException. Flag 3 both updates
     * neighbours and sends the change to clients. The placed state is returned so tests can hand
     * it to growth events.
     */
    private static BlockState place(ServerLevel level, BlockPos pos, Block block, int age) {
        BlockState state = block.defaultBlockState();
        state = state.setValue((IntegerProperty) state.getProperties().iterator().next(), age);
        level.setBlock(pos, state, 3);
        return state;
    }

    /**
     * Overwrites POS with the block's default state and returns the id of the rule the API picks
     * for it, or "none".
     */
    private static String rule(ServerLevel level, Block block) {
        level.setBlock(POS, block.defaultBlockState(), 3);
        return ArchitectsTimeAPI.getGrowthState(level, POS).ruleId().map(ResourceLocation::toString).orElse("none");
    }

    /**
     * Reads back the same first integer property that place sets.
     */
    private static int age(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.getValue((IntegerProperty) state.getProperties().iterator().next());
    }

    // Job 3: datapack rules load; the highest priority wins, then a direct target over a tag, then the lowest
    // id; a rule with a bad multiplier is skipped; /reload reads new rules.
    @Test
    void ruleDatapacksResolveInOrder() throws Exception {
        MinecraftServer server = farm();
        ServerLevel level = server.overworld();
        // wheat names this block directly.
        assertEquals("test:wheat", rule(level, Blocks.WHEAT));
        // crops wins over the direct potatoes rule because that rule's priority is -1.
        assertEquals("test:crops", rule(level, Blocks.POTATOES));
        // beets_a and beets_b tie, so the lower id wins.
        assertEquals("test:beets_a", rule(level, Blocks.BEETROOTS));
        // The only stone rule, bad, was skipped.
        assertEquals("none", rule(level, Blocks.STONE));
        // Written into the running world's pack; the bare target "stone" still resolves to
        // minecraft:stone.
        TestGame.datapack(folder, RULES + "stone.json", "{\"schema_version\": 1, \"targets\": [\"stone\"], \"priority\": 2}");
        // The new priority-2 rule takes effect only after the reload.
        server.reloadResources();
        assertEquals("test:stone", rule(level, Blocks.STONE));
    }

    // Job 20: below 1x growth is cancelled, above 1x bonus stages are added, off when disabled.
    @Test
    void seasonalGrowthCancelsAndAddsStages() throws Exception {
        // A fresh world starts in spring, where wheat is tolerated at 1x, so Pre keeps the default
        // result.
        ServerLevel level = farm().overworld();
        BlockState young = place(level, POS, Blocks.WHEAT, 0);
        assertEquals(CropGrowEvent.Pre.Result.DEFAULT, NeoForge.EVENT_BUS.post(new CropGrowEvent.Pre(level, POS, young)).getResult());
        // The season id has no namespace, yet setSeason finds winter; wheat is out of season there
        // at 0x, so Pre is cancelled.
        CalendarService.setSeason(level.getServer(), ResourceLocation.parse("winter"), 1);
        assertEquals(CropGrowEvent.Pre.Result.DO_NOT_GROW, NeoForge.EVENT_BUS.post(new CropGrowEvent.Pre(level, POS, young)).getResult());
        // With seasonal growth switched off, the handler leaves the event at its default even in
        // winter.
        TimeServerConfig.SEASONAL_GROWTH_ENABLED.set(false);
        assertEquals(CropGrowEvent.Pre.Result.DEFAULT, NeoForge.EVENT_BUS.post(new CropGrowEvent.Pre(level, POS, young)).getResult());
        TimeServerConfig.SEASONAL_GROWTH_ENABLED.set(true);
        CalendarService.setSeason(level.getServer(), ResourceLocation.parse("summer"), 1);
        // In summer at 3x, a vanilla step from age 0 to 1 gains bonus stages that bring the age to
        // 3.
        BlockState grown = place(level, POS, Blocks.WHEAT, 1);
        NeoForge.EVENT_BUS.post(new CropGrowEvent.Post(level, POS, young, grown));
        assertEquals(3, age(level, POS));
        // From age 6 the bonus stops at 7, wheat's last age.
        BlockState nearlyRipe = place(level, POS, Blocks.WHEAT, 6);
        NeoForge.EVENT_BUS.post(new CropGrowEvent.Post(level, POS, young, nearlyRipe));
        assertEquals(7, age(level, POS));
    }

    // Job 20 and 21: protection providers, by descending priority, override the season; the first answer
    // that is not PASS decides.
    @Test
    void protectionOverridesTheSeason() throws Exception {
        // Priority 10 is asked before 1. At y 100 the greenhouse protects, at y 101 its
        // NOT_PROTECTED answer decides before the dome is asked, and anywhere else it passes.
        ArchitectsTimeAPI.registerProtectionProvider(provider("greenhouse", 10, pos -> pos.getY() == 100 ? ProtectionResult.PROTECTED
                : pos.getY() == 101 ? ProtectionResult.NOT_PROTECTED : ProtectionResult.PASS));
        ArchitectsTimeAPI.registerProtectionProvider(provider("dome", 1, pos -> pos.getY() >= 100 ? ProtectionResult.PROTECTED : ProtectionResult.PASS));
        // A second provider whose id is already in use is refused, whatever its priority.
        assertThrows(IllegalArgumentException.class, () -> ArchitectsTimeAPI.registerProtectionProvider(provider("dome", 0, pos -> ProtectionResult.PASS)));
        // The providers were registered before this world was built and still apply inside it.
        ServerLevel level = farm().overworld();
        CalendarService.setSeason(level.getServer(), ResourceLocation.parse("winter"), 1);
        BlockPos greenhouse = new BlockPos(0, 100, 0);
        place(level, greenhouse, Blocks.WHEAT, 0);
        SeasonalGrowthState state = ArchitectsTimeAPI.getGrowthState(level, greenhouse);
        // A protected crop is treated as 1x, so Pre stays DEFAULT even in winter.
        assertEquals(GrowthClassification.PROTECTED, state.classification());
        assertEquals("test:greenhouse", state.protectionProviderId().orElseThrow().toString());
        assertEquals(1.0, state.effectiveMultiplier());
        assertEquals(CropGrowEvent.Pre.Result.DEFAULT, NeoForge.EVENT_BUS.post(new CropGrowEvent.Pre(level, greenhouse, level.getBlockState(greenhouse))).getResult());
        BlockPos open = new BlockPos(0, 101, 0);
        place(level, open, Blocks.WHEAT, 0);
        // The dome would protect y 101, but the greenhouse's NOT_PROTECTED comes first and leaves
        // the winter classification.
        assertEquals(GrowthClassification.OUT_OF_SEASON, ArchitectsTimeAPI.getGrowthState(level, open).classification());
        BlockPos dome = new BlockPos(0, 102, 0);
        place(level, dome, Blocks.WHEAT, 0);
        // The greenhouse passes at y 102, so the dome's answer is used.
        assertEquals("test:dome", ArchitectsTimeAPI.getGrowthState(level, dome).protectionProviderId().orElseThrow().toString());
    }

    private static SeasonProtectionProvider provider(String name, int priority, Function<BlockPos, ProtectionResult> answer) {
        return new SeasonProtectionProvider() {
            public ResourceLocation id() { return ResourceLocation.fromNamespaceAndPath("test", name); }
            public int priority() { return priority; }
            public ProtectionResult getProtection(SeasonProtectionContext context) { return answer.apply(context.pos()); }
        };
    }

    // Job 21: a registered adapter of higher priority than the built-in one steps the crop and reports its
    // progress; the built-in integer-age adapter steps by one age up to the last.
    @Test
    void growthAdaptersAndEstimates() throws Exception {
        // Carrot-only adapter at priority 10: one step jumps straight to age 7, and progress is
        // always reported as 0.5.
        SeasonalGrowthAdapter ripen = new SeasonalGrowthAdapter() {
            public ResourceLocation id() { return ResourceLocation.fromNamespaceAndPath("test", "ripen"); }
            public int priority() { return 10; }
            public boolean supports(BlockState state) { return state.is(Blocks.CARROTS); }
            public boolean hasNextStage(BlockState state) { return IntegerAgeGrowthAdapter.INSTANCE.hasNextStage(state); }
            public BlockState advanceOneStage(ServerLevel level, BlockPos pos, BlockState state) { return place(level, pos, Blocks.CARROTS, 7); }
            public OptionalDouble maturityProgress(BlockState state) { return OptionalDouble.of(0.5); }
        };
        ArchitectsTimeAPI.registerGrowthAdapter(ripen);
        // Registering the same adapter a second time is refused.
        assertThrows(IllegalArgumentException.class, () -> ArchitectsTimeAPI.registerGrowthAdapter(ripen));
        // Carrots get 6 base days and are tolerated in spring at 2x.
        ServerLevel level = farm(RULES + "carrots.json", "{\"schema_version\": 1, \"targets\": [\"minecraft:carrots\"], \"base_expected_growth_days\": 6,"
                + " \"tolerated_seasons\": [\"architectstime:spring\"], \"multipliers\": {\"tolerated\": 2.0}}").overworld();
        BlockState carrots = place(level, POS, Blocks.CARROTS, 1);
        // The built-in integer-age adapter could also handle carrots, but ripen's higher priority
        // wins.
        assertEquals("test:ripen", ArchitectsTimeAPI.getGrowthState(level, POS).growthAdapterId().orElseThrow().toString());
        // 6 days × (1 − 0.5 progress) ÷ 2x = 1.5 days = 36000 ticks.
        assertEquals(36000, ArchitectsTimeAPI.getGrowthEstimate(level, POS).orElseThrow().expectedRemainingDuration().totalCalendarTicks());
        // Old and new states are the same; the bonus stage from ripen sets age 7.
        NeoForge.EVENT_BUS.post(new CropGrowEvent.Post(level, POS, carrots, carrots));
        assertEquals(7, age(level, POS));
        // Wheat at age 3 goes through the built-in adapter, giving progress 3/7.
        BlockState wheat = place(level, POS, Blocks.WHEAT, 3);
        assertEquals(3.0 / 7, ArchitectsTimeAPI.getGrowthEstimate(level, POS).orElseThrow().maturityProgress(), 1e-9);
        // 8 base days × the 4/7 still to go at 1x, times 24000, is 109714.29, rounded to 109714.
        assertEquals(Math.round(8 * 4.0 / 7 * 24000), ArchitectsTimeAPI.getGrowthEstimate(level, POS).orElseThrow().expectedRemainingDuration().totalCalendarTicks());
        // At age 7 a further step leaves the age at 7; there is no next stage and progress is 1.0.
        BlockState ripe = IntegerAgeGrowthAdapter.INSTANCE.advanceOneStage(level, POS, wheat.setValue((IntegerProperty) wheat.getProperties().iterator().next(), 7));
        assertFalse(IntegerAgeGrowthAdapter.INSTANCE.hasNextStage(ripe));
        assertEquals(7, ripe.getValue((IntegerProperty) ripe.getProperties().iterator().next()));
        assertEquals(1.0, IntegerAgeGrowthAdapter.INSTANCE.maturityProgress(ripe).getAsDouble());
        // Stone has no age property, so the built-in adapter does not support it.
        assertFalse(IntegerAgeGrowthAdapter.INSTANCE.supports(Blocks.STONE.defaultBlockState()));
        // In winter wheat grows at 0x, so no estimate is given.
        CalendarService.setSeason(level.getServer(), ResourceLocation.parse("winter"), 1);
        assertTrue(ArchitectsTimeAPI.getGrowthEstimate(level, POS).isEmpty());
    }

    // A speed-up needs an adapter to add stages: without one it is capped at 1x; a rule without base days
    // gives no estimate.
    @Test
    void speedUpWithoutAdapterIsCapped() throws Exception {
        // Stone now has a rule at priority 3, preferred in spring at 2x, but with no base days.
        ServerLevel level = farm(RULES + "stone.json", "{\"schema_version\": 1, \"targets\": [\"minecraft:stone\"], \"priority\": 3,"
                + " \"preferred_seasons\": [\"architectstime:spring\"], \"multipliers\": {\"preferred\": 2.0}}").overworld();
        level.setBlock(POS, Blocks.STONE.defaultBlockState(), 3);
        SeasonalGrowthState state = ArchitectsTimeAPI.getGrowthState(level, POS);
        assertEquals(GrowthClassification.PREFERRED, state.classification());
        assertEquals(2.0, state.configuredMultiplier());
        // No adapter can add stages to stone, so the 2x is reported but only 1x applies.
        assertEquals(1.0, state.effectiveMultiplier());
        // With no base days there is nothing to estimate from.
        assertTrue(ArchitectsTimeAPI.getGrowthEstimate(level, POS).isEmpty());
    }

    // Job 24: the Jade tooltip shows a configured crop's season classification with its multiplier, and its
    // estimated maturity, as the client settings ask.
    @Test
    void jadeTooltip() throws Exception {
        ServerLevel level = farm().overworld();
        place(level, POS, Blocks.WHEAT, 0);
        // Wheat at age 0 in spring: 8 base days at 1x, hence "~8d".
        assertEquals(List.of("Season: Tolerated (1.00x)", "Estimated maturity: ~8d"), TestGame.JADE.tooltip(level, POS));
        TimeClientConfig.JADE_SHOW_MULTIPLIER.set(false);
        TimeClientConfig.JADE_ESTIMATE_REAL_TIME.set(true);
        // The same 192000 ticks at 20 per second are 9600 s, or 2h 40m, labelled nominal; the
        // multiplier is hidden.
        assertEquals(List.of("Season: Tolerated", "Estimated maturity: ~2h 40m nominal"), TestGame.JADE.tooltip(level, POS));
        TimeClientConfig.JADE_SHOW_SEASON.set(false);
        TimeClientConfig.JADE_SHOW_ESTIMATE.set(false);
        // With both parts switched off the tooltip is empty.
        assertEquals(List.of(), TestGame.JADE.tooltip(level, POS));
        // No crop was placed at (5, 64, 5), so nothing is shown there.
        assertEquals(List.of(), TestGame.JADE.tooltip(level, new BlockPos(5, 64, 5)));
    }
}
