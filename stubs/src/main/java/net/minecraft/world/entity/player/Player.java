// Stand-in for Minecraft's Player (Minecraft is not served): a player and the ticks it has lived.
package net.minecraft.world.entity.player;

public abstract class Player {
    public int tickCount;
}
