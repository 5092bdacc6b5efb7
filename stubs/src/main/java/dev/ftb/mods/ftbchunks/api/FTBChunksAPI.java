// Stand-in for FTB Chunks' FTBChunksAPI (FTB Chunks is not served): the client API.
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftbchunks.api.client.FTBChunksClientAPI;
import dev.ftb.mods.ftbchunks.client.FTBChunksClient;

public final class FTBChunksAPI {
    public static FTBChunksClientAPI clientApi() {
        return FTBChunksClient.INSTANCE;
    }

    private FTBChunksAPI() {
    }
}
