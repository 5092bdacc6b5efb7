// Stand-in for Minecraft's ItemStack (Minecraft is not served): one item to draw.
package net.minecraft.world.item;

public final class ItemStack {
    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item getItem() { return item; }

    public boolean is(Item other) { return item == other; }
}
