// Stand-in for FTB Chunks' FTBChunksClientAPI (FTB Chunks is not served): registers minimap info components.
package dev.ftb.mods.ftbchunks.api.client;

import dev.ftb.mods.ftbchunks.api.client.minimap.MinimapInfoComponent;

public interface FTBChunksClientAPI {
    void registerMinimapComponent(MinimapInfoComponent component);
}
