// Stand-in for NeoForge's PacketDistributor (NeoForge is not served): sends a payload over a loopback connection to
// this client (the example host's only client), through the codec and handler registered for its channel.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PayloadRegistrar.toClient(payload.type().id()).deliver(payload);
    }

    private PacketDistributor() {
    }
}
