// Stand-in for Minecraft's ClientLevel (Minecraft is not served): the level the client shows once a player is in.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    @Override
    public ResourceKey<Level> dimension() { return OVERWORLD; }
}
