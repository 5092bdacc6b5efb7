// Stand-in for Minecraft's ProfilerFiller (Minecraft is not served): handed to reload listeners, never called.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
