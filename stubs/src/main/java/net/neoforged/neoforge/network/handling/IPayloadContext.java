// Stand-in for NeoForge's IPayloadContext (NeoForge is not served): handed to payload handlers, unused by the mods.
package net.neoforged.neoforge.network.handling;

public interface IPayloadContext {
}
