// Stand-in for FTB Chunks' MinimapContext (FTB Chunks is not served): what a minimap info component is drawn for.
package dev.ftb.mods.ftbchunks.api.client.minimap;

import net.minecraft.client.Minecraft;

public record MinimapContext(Minecraft minecraft) {
}
