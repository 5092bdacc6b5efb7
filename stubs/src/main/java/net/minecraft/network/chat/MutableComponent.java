// Stand-in for Minecraft's MutableComponent (Minecraft is not served): text with a colour and appended parts.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    @Nullable
    private final String text;
    @Nullable
    private final String key;
    @Nullable
    private Integer color;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(@Nullable String text, @Nullable String key) {
        this.text = text;
        this.key = key;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withColor(int color) {
        this.color = color;
        return this;
    }

    @Nullable
    public Integer getColor() { return color; }

    public List<Component> getSiblings() { return siblings; }

    /** Translated text resolves through the mods' en_us language files; an unknown key shows as itself. */
    @Override
    public String getString() {
        StringBuilder result = new StringBuilder(text != null ? text : Language.getInstance().getOrDefault(key));
        siblings.forEach(sibling -> result.append(sibling.getString()));
        return result.toString();
    }

    @Override
    public String toString() { return getString(); }
}
