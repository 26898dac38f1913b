package com.solsadex.game.util;

import java.util.Random;

/**
 * One shared random source for the game.
 */
public final class RandomGenerator {

    private static final Random random = new Random();

    private RandomGenerator() {
    }

    /**
     * 0 (inclusive) to n (exclusive).
     */
    public static int nextInt(int n) {
        return random.nextInt(n);
    }

    public static boolean nextBoolean() {
        return random.nextBoolean();
    }

    /**
     * A random cell offset at most radius away from (0, 0), e.g. (-2, 1) for radius 3.
     */
    public static V2d nextPointInRadius(int radius) {
        while (true) {
            int x = random.nextInt(2 * radius + 1) - radius;
            int y = random.nextInt(2 * radius + 1) - radius;
            if (x * x + y * y <= radius * radius) {
                return new V2d(x, y);
            }
        }
    }
}
