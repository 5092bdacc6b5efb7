// Stand-in for Minecraft's RandomSource (Minecraft is not served): a level's random numbers.
package net.minecraft.util;

import java.util.Random;

public final class RandomSource {
    private final Random random;

    private RandomSource(Random random) {
        this.random = random;
    }

    public static RandomSource create() { return new RandomSource(new Random()); }

    public double nextDouble() { return random.nextDouble(); }
}
