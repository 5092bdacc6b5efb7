/*
 * Picks compact suffixes such as 1d or long words such as 1 day.
 */
package com.meldelor.architectstime.api.duration;

public enum DurationStyle {
    COMPACT,
    LONG
}
