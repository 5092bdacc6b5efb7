// Stand-in for Minecraft's Block (Minecraft is not served): a block type with its properties and block tags.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    private final Set<ResourceLocation> tags;
    private final BlockState defaultState;

    /** Each property starts at its first possible value. */
    public Block(Set<ResourceLocation> tags, List<Property<?>> properties) {
        this.tags = Set.copyOf(tags);
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        properties.forEach(property -> values.put(property, property.getPossibleValues().iterator().next()));
        this.defaultState = new BlockState(this, values);
    }

    public BlockState defaultBlockState() { return defaultState; }

    public boolean isIn(ResourceLocation tag) { return tags.contains(tag); }
}
