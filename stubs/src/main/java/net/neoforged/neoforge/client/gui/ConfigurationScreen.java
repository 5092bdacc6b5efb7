// Stand-in for NeoForge's ConfigurationScreen (NeoForge is not served): lists each of the mod's config entries with
// its value, an enum value by its translated name, as lines of text.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.TranslatableEnum;

public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final List<String> lines = new ArrayList<>();

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        this.mod = mod;
    }

    @Override
    protected void init() {
        lines.clear();
        for (ModConfig config : mod.getConfigs()) {
            lines.add(mod.getModId() + " " + config.getType() + " (" + config.getFileName() + ")");
            for (ModConfigSpec.ConfigValue<?> value : config.getSpec().getValues()) {
                Object shown = value.get() instanceof TranslatableEnum translatable ? translatable.getTranslatedName().getString() : value.get();
                lines.add("  " + String.join(".", value.getPath()) + " = " + shown);
            }
        }
        lines.forEach(System.out::println);
    }

    public List<String> getLines() { return lines; }
}
