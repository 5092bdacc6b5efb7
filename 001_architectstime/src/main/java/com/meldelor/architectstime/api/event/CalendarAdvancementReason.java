/*
 * Six constants that the calendar events here store as their reason value.
 */
package com.meldelor.architectstime.api.event;

public enum CalendarAdvancementReason {
    NATURAL,
    SLEEP,
    VANILLA_TIME_ADD,
    ARCHITECTS_COMMAND,
    API,
    MIGRATION
}
