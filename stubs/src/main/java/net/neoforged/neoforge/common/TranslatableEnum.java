// Stand-in for NeoForge's TranslatableEnum (NeoForge is not served): an enum config value shown by a translated name.
package net.neoforged.neoforge.common;

import net.minecraft.network.chat.Component;

public interface TranslatableEnum {
    Component getTranslatedName();
}
