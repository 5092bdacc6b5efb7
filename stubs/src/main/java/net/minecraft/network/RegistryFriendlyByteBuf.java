// Stand-in for Minecraft's RegistryFriendlyByteBuf (Minecraft is not served): the wire encodings the payload codec uses.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class RegistryFriendlyByteBuf {
    private byte[] bytes = new byte[256];
    private int writerIndex;
    private int readerIndex;

    public void writeBoolean(boolean value) { writeByte(value ? 1 : 0); }

    public boolean readBoolean() { return readByte() != 0; }

    public void writeVarInt(int value) {
        while ((value & -128) != 0) {
            writeByte(value & 127 | 128);
            value >>>= 7;
        }
        writeByte(value);
    }

    public int readVarInt() {
        return (int) readVar(5, "VarInt");
    }

    public void writeVarLong(long value) {
        while ((value & -128L) != 0L) {
            writeByte((int) (value & 127L) | 128);
            value >>>= 7;
        }
        writeByte((int) value);
    }

    public long readVarLong() {
        return readVar(10, "VarLong");
    }

    private long readVar(int maxBytes, String kind) {
        long value = 0L;
        for (int index = 0; ; index++) {
            if (index >= maxBytes) throw new IllegalStateException(kind + " too big");
            byte next = readByte();
            value |= (long) (next & 127) << (index * 7);
            if ((next & 128) == 0) return value;
        }
    }

    public void writeDouble(double value) {
        long bits = Double.doubleToLongBits(value);
        for (int shift = 56; shift >= 0; shift -= 8) writeByte((int) (bits >>> shift));
    }

    public double readDouble() {
        long bits = 0L;
        for (int index = 0; index < 8; index++) bits = bits << 8 | (readByte() & 255);
        return Double.longBitsToDouble(bits);
    }

    /** Refuses strings over maxLength characters, or over three bytes a character once encoded. */
    public void writeUtf(String value, int maxLength) {
        // Too long a string throws IllegalArgumentException here, where Minecraft's string
        // encoding throws Netty's EncoderException.
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] encoded = value.getBytes(StandardCharsets.UTF_8);
        if (encoded.length > maxLength * 3) {
            throw new IllegalArgumentException("String too big (was " + encoded.length + " bytes encoded, max " + maxLength * 3 + ")");
        }
        writeVarInt(encoded.length);
        for (byte part : encoded) writeByte(part);
    }

    public String readUtf(int maxLength) {
        int length = readVarInt();
        // A bad length throws IllegalStateException here, where Minecraft's string decoding throws
        // Netty's DecoderException.
        if (length < 0 || length > maxLength * 3 || length > writerIndex - readerIndex) {
            throw new IllegalStateException("The received encoded string buffer length is invalid: " + length);
        }
        String value = new String(bytes, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        if (value.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
        }
        return value;
    }

    public int readableBytes() { return writerIndex - readerIndex; }

    private void writeByte(int value) {
        if (writerIndex == bytes.length) bytes = Arrays.copyOf(bytes, bytes.length * 2);
        bytes[writerIndex++] = (byte) value;
    }

    private byte readByte() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("No bytes left to read");
        return bytes[readerIndex++];
    }
}
