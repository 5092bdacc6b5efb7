/*
 * Immutable record holding the level, position, block state and calendar snapshot that a
 * protection provider judges.
 */
package com.meldelor.architectstime.api.protection;

import com.meldelor.architectstime.api.calendar.CalendarSnapshot;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public record SeasonProtectionContext(ServerLevel level, BlockPos pos, BlockState state, CalendarSnapshot calendar) {}
