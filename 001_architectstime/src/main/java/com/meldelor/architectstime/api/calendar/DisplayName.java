/*
 * Text shown to players: a non-blank fallback string plus an optional translation key.
 */
package com.meldelor.architectstime.api.calendar;

import java.util.Objects;
import java.util.Optional;

public record DisplayName(String fallback, Optional<String> translationKey) {
    public DisplayName(String fallback) {
        this(fallback, Optional.empty());
    }

    public DisplayName {
        Objects.requireNonNull(fallback, "fallback");
        translationKey = translationKey == null ? Optional.empty() : translationKey;
        // Blank means empty or whitespace only; the null check above runs first.
        if (fallback.isBlank()) {
            throw new IllegalArgumentException("Display fallback cannot be blank");
        }
    }
}
