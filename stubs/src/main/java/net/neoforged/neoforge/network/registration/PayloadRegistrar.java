// Stand-in for NeoForge's PayloadRegistrar (NeoForge is not served): records each server-to-client payload's codec
// and client handler by channel id.
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private static final Map<ResourceLocation, Registration<?>> TO_CLIENT = new ConcurrentHashMap<>();
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_CLIENT.put(type.id(), new Registration<>(codec, handler));
        return this;
    }

    public static Registration<?> toClient(ResourceLocation id) {
        Registration<?> registration = TO_CLIENT.get(id);
        if (registration == null) throw new IllegalStateException("Payload " + id + " is not registered to be sent to clients");
        return registration;
    }

    public record Registration<T>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        /** Encodes the payload, decodes it back as the client would, and hands the result to the handler. */
        @SuppressWarnings("unchecked")
        public void deliver(Object payload) {
            // The payload is encoded and decoded in process and handled at once on the caller's
            // thread, where NeoForge sends the bytes to the client.
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
            codec.encode(buffer, (T) payload);
            T received = codec.decode(buffer);
            if (buffer.readableBytes() != 0) throw new IllegalStateException(buffer.readableBytes() + " bytes left after decoding");
            // The handler gets an empty context, unlike NeoForge's, which supplies the player and
            // work queueing.
            handler.handle(received, new IPayloadContext() {
            });
        }
    }
}
