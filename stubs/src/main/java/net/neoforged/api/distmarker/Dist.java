// Stand-in for NeoForge's Dist (NeoForge is not served): the physical side.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
