/*
 * Contract for a plug-in that grows a block state through its stages. Each adapter gives an id and
 * a priority, says which states it supports and whether another stage follows, and advances a
 * state by one stage at a position. Maturity progress is empty unless an adapter overrides it.
 */
package com.meldelor.architectstime.api.growth;

import java.util.OptionalDouble;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public interface SeasonalGrowthAdapter {
    ResourceLocation id();
    int priority();
    boolean supports(BlockState state);
    boolean hasNextStage(BlockState state);
    BlockState advanceOneStage(ServerLevel level, BlockPos position, BlockState state);
    default OptionalDouble maturityProgress(BlockState state) { return OptionalDouble.empty(); }
}
