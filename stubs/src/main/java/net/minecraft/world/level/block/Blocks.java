// Stand-in for Minecraft's Blocks (Minecraft is not served): air, stone and four crops in the tag minecraft:crops.
package net.minecraft.world.level.block;

import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public final class Blocks {
    /**
     * The crops tag is fixed in code here, while Minecraft fills block tags from data packs on
     * each reload.
     */
    private static final ResourceLocation CROPS = ResourceLocation.withDefaultNamespace("crops");
    private static final IntegerProperty AGE_7 = IntegerProperty.create("age", 0, 7);
    private static final IntegerProperty AGE_3 = IntegerProperty.create("age", 0, 3);

    public static final Block AIR = register("air", new Block(Set.of(), List.of()));
    public static final Block STONE = register("stone", new Block(Set.of(), List.of()));
    public static final Block WHEAT = register("wheat", new Block(Set.of(CROPS), List.of(AGE_7)));
    public static final Block CARROTS = register("carrots", new Block(Set.of(CROPS), List.of(AGE_7)));
    public static final Block POTATOES = register("potatoes", new Block(Set.of(CROPS), List.of(AGE_7)));
    public static final Block BEETROOTS = register("beetroots", new Block(Set.of(CROPS), List.of(AGE_3)));

    private static Block register(String path, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(path), block);
    }

    /** Forces the blocks above into the registry. */
    public static void bootstrap() {
    }

    private Blocks() {
    }
}
