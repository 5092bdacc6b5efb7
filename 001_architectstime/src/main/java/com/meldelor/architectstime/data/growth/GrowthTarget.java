package com.meldelor.architectstime.data.growth;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One target of a growth rule: a block id, or with tag set a block tag id.
 */
public record GrowthTarget(ResourceLocation id, boolean tag) {
    public boolean matches(BlockState state) {
        return tag ? state.is(TagKey.create(Registries.BLOCK, id))
                : BuiltInRegistries.BLOCK.getKey(state.getBlock()).equals(id);
    }
}
