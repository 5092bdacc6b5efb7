package com.meldelor.architectstime.client.sync;

import com.meldelor.architectstime.network.CalendarSyncPayload;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

/** Last calendar payload received by the client. */
public final class ClientCalendarState {
    private static final AtomicReference<CalendarSyncPayload> CURRENT = new AtomicReference<>();
    private static volatile long receivedAtNanos;

    public static Optional<CalendarSyncPayload> snapshot() {
        return Optional.ofNullable(CURRENT.get());
    }

    public static void apply(CalendarSyncPayload payload) {
        CURRENT.set(payload);
        receivedAtNanos = System.nanoTime();
    }

    public static long receivedAtNanos() { return receivedAtNanos; }

    /**
     * Whole ticks (50 ms each) elapsed since the last payload was received, never negative.
     */
    public static long elapsedTicks() {
        // Example: 120,000,000 ns since the last payload gives 2 ticks. The clamp keeps the result
        // at zero or above.
        return Math.max(0L, (System.nanoTime() - receivedAtNanos) / 50_000_000L);
    }

    public static void clear() { CURRENT.set(null); }

    private ClientCalendarState() {}
}
