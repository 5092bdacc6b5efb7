/*
 * Drives growth for any block state that has an integer property named "age". It reports whether
 * the age can still rise, raises it by one, and reports progress as a fraction of the property's
 * range. All three operations find the property through the same lookup, and a state without it is
 * treated as unsupported.
 */
package com.meldelor.architectstime.growth;

import com.meldelor.architectstime.api.growth.SeasonalGrowthAdapter;

import java.util.Optional;
import java.util.OptionalDouble;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** Generic adapter for vanilla-style integer growth properties. */
public final class IntegerAgeGrowthAdapter implements SeasonalGrowthAdapter {
    public static final IntegerAgeGrowthAdapter INSTANCE = new IntegerAgeGrowthAdapter();
    private static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("architectstime", "integer_age");

    @Override public ResourceLocation id() { return ID; }
    /**
     * The lowest possible priority places this adapter last in GrowthRegistries. Any adapter with
     * a higher priority that supports the state is therefore chosen first.
     */
    @Override public int priority() { return Integer.MIN_VALUE; }
    @Override public boolean supports(BlockState state) { return age(state).isPresent(); }

    /**
     * The stage can advance only while the current age is below the largest allowed value; a state
     * without the property reports false.
     */
    @Override public boolean hasNextStage(BlockState state) {
        return age(state).map(property -> state.getValue(property) < property.getPossibleValues().stream()
                .mapToInt(Integer::intValue).max().orElse(0)).orElse(false);
    }

    /**
     * A state that is unsupported or already at its maximum age comes back unchanged, so repeated
     * calls stop at full growth.
     */
    @Override public BlockState advanceOneStage(ServerLevel level, BlockPos pos, BlockState state) {
        Optional<IntegerProperty> property = age(state);
        if (property.isEmpty() || !hasNextStage(state)) {
            return state;
        }
        return state.setValue(property.get(), state.getValue(property.get()) + 1);
    }

    /**
     * Progress is (age - min) / (max - min): ages 0 to 7 at age 3 give 3/7, about 0.43. A property
     * with only one value reports 1.0, so it never divides by zero.
     */
    @Override public OptionalDouble maturityProgress(BlockState state) {
        return age(state).map(property -> {
            int min = property.getPossibleValues().stream().mapToInt(Integer::intValue).min().orElse(0);
            int max = property.getPossibleValues().stream().mapToInt(Integer::intValue).max().orElse(min);
            return OptionalDouble.of(max == min ? 1.0 : (double) (state.getValue(property) - min) / (max - min));
        }).orElse(OptionalDouble.empty());
    }

    /**
     * Takes the first integer property named exactly "age"; other integer properties are ignored.
     */
    private static Optional<IntegerProperty> age(BlockState state) {
        return state.getProperties().stream()
                .filter(IntegerProperty.class::isInstance)
                .map(IntegerProperty.class::cast)
                .filter(property -> property.getName().equals("age"))
                .findFirst();
    }

    private IntegerAgeGrowthAdapter() {
    }
}
