/*
 * Bundles the settings DurationFormatter.format reads: basis, style, a cap on emitted units,
 * whether seconds appear, and a leading tilde; the constructor rejects a maxUnits of zero or less.
 */
package com.meldelor.architectstime.api.duration;

public record DurationFormatOptions(DurationBasis basis,
                                    DurationStyle style,
                                    int maxUnits,
                                    boolean includeSeconds,
                                    boolean approximatePrefix) {

    public DurationFormatOptions {
        if (maxUnits <= 0) {
            throw new IllegalArgumentException("maxUnits must be positive");
        }
    }
}
