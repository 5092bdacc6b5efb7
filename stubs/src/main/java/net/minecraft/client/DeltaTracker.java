// Stand-in for Minecraft's DeltaTracker (Minecraft is not served): the frame's partial tick, unused by the mods.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = new DeltaTracker() {
    };
}
