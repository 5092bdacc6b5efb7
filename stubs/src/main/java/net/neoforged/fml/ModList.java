// Stand-in for NeoForge's ModList (NeoForge is not served): the loaded mods. The mods whose stand-ins are in stubs/
// (Minecraft, NeoForge, Jade, KubeJS, FTB Chunks, Serene Seasons) count as loaded.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private static final Set<String> STAND_INS = Set.of("minecraft", "neoforge", "jade", "kubejs", "ftbchunks", "sereneseasons");
    private final Map<String, ModContainer> containers = new LinkedHashMap<>();

    public static ModList get() { return INSTANCE; }

    public void add(ModContainer container) { containers.put(container.getModId(), container); }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(containers.get(modId));
    }

    public boolean isLoaded(String modId) {
        return containers.containsKey(modId) || STAND_INS.contains(modId);
    }
}
