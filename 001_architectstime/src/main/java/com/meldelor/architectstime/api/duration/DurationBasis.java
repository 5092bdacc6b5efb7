package com.meldelor.architectstime.api.duration;

/** Selects between Minecraft days and nominal 20 TPS clock time. */
public enum DurationBasis {
    MINECRAFT,
    /**
     * REAL_TIME formats only hours, minutes and seconds, never days.
     */
    REAL_TIME
}
