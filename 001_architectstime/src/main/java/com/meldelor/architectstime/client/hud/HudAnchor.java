/*
 * Lists the six screen corners and edge centres the HUD can anchor to, each with a translatable
 * name built from its lowercased constant.
 */
package com.meldelor.architectstime.client.hud;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.TranslatableEnum;

public enum HudAnchor implements TranslatableEnum {
    TOP_LEFT,
    TOP_CENTER,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_CENTER,
    BOTTOM_RIGHT;

    @Override
    public Component getTranslatedName() {
        return Component.translatable("architectstime.configuration.anchor." + name().toLowerCase(Locale.ROOT));
    }
}
