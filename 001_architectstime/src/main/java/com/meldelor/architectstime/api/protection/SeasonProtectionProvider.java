/*
 * Contract for season protection providers: each has an id and a priority, and judges one context
 * at a time.
 */
package com.meldelor.architectstime.api.protection;

import net.minecraft.resources.ResourceLocation;

public interface SeasonProtectionProvider {
    ResourceLocation id();
    int priority();
    ProtectionResult getProtection(SeasonProtectionContext context);
}
