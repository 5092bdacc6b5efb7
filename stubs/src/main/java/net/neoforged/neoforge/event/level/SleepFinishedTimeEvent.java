// Stand-in for NeoForge's SleepFinishedTimeEvent (NeoForge is not served): the night is slept through; the level's
// clock is about to jump to the new time.
package net.neoforged.neoforge.event.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public class SleepFinishedTimeEvent extends Event {
    private final ServerLevel level;
    private final long newTime;

    public SleepFinishedTimeEvent(ServerLevel level, long newTime) {
        this.level = level;
        this.newTime = newTime;
    }

    public Level getLevel() { return level; }

    public long getNewTime() { return newTime; }
}
