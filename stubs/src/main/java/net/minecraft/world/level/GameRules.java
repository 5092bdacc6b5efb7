// Stand-in for Minecraft's GameRules (Minecraft is not served): the boolean rules the mods and console read.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public final class GameRules {
    public static final Key RULE_DAYLIGHT = new Key("doDaylightCycle");

    private final Map<Key, Boolean> values = new HashMap<>(Map.of(RULE_DAYLIGHT, true));

    public boolean getBoolean(Key key) { return values.getOrDefault(key, false); }

    public void set(Key key, boolean value) { values.put(key, value); }

    public record Key(String id) {
    }
}
