/*
 * Two calendar progression modes selectable in config. Each is shown through a translation key
 * built from its lowercased name: MANUAL gives architectstime.configuration.progression.manual.
 */
package com.meldelor.architectstime.config;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.TranslatableEnum;

public enum ProgressionMode implements TranslatableEnum {
    NORMAL,
    MANUAL;

    @Override public Component getTranslatedName() {
        return Component.translatable("architectstime.configuration.progression." + name().toLowerCase(Locale.ROOT));
    }
}
