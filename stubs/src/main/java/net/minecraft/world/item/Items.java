// Stand-in for Minecraft's Items (Minecraft is not served): the items the mods draw as icons.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item CLOCK = register("clock");
    public static final Item SUNFLOWER = register("sunflower");

    private static Item register(String path) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(path), new Item());
    }

    /** Forces the items above into the registry. */
    public static void bootstrap() {
    }

    private Items() {
    }
}
