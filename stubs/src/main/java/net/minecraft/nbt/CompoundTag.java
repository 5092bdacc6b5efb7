// Stand-in for Minecraft's CompoundTag (Minecraft is not served): typed named values, written as plain JSON.
package net.minecraft.nbt;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CompoundTag {
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public void putString(String key, String value) { tags.put(key, value); }

    public void putInt(String key, int value) { tags.put(key, value); }

    public void putLong(String key, long value) { tags.put(key, value); }

    public void putDouble(String key, double value) { tags.put(key, value); }

    public void put(String key, CompoundTag value) { tags.put(key, value); }

    public boolean contains(String key) { return tags.containsKey(key); }

    /** Numbers of any width read as the asked type; a missing or non-numeric value reads as 0. */
    public int getInt(String key) { return tags.get(key) instanceof Number number ? number.intValue() : 0; }

    public long getLong(String key) { return tags.get(key) instanceof Number number ? number.longValue() : 0L; }

    public double getDouble(String key) { return tags.get(key) instanceof Number number ? number.doubleValue() : 0D; }

    public String getString(String key) { return tags.get(key) instanceof String value ? value : ""; }

    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag value ? value : new CompoundTag(); }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        tags.forEach((key, value) -> json.add(key, value instanceof CompoundTag tag ? tag.toJson()
                : value instanceof Number number ? new JsonPrimitive(number) : new JsonPrimitive((String) value)));
        return json;
    }

    /** Reads a tag written by write. */
    public static CompoundTag read(Path file) throws IOException {
        return fromJson(JsonParser.parseString(Files.readString(file)).getAsJsonObject());
    }

    /**
     * Writes JSON text and creates missing parent folders, where Minecraft saves a CompoundTag
     * through NbtIo as binary NBT.
     */
    public void write(Path file) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, toString());
    }

    private static CompoundTag fromJson(JsonObject json) {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonObject()) tag.put(entry.getKey(), fromJson(value.getAsJsonObject()));
            else if (value.getAsJsonPrimitive().isNumber()) tag.tags.put(entry.getKey(), value.getAsNumber());
            else tag.putString(entry.getKey(), value.getAsString());
        }
        return tag;
    }

    @Override
    public String toString() { return toJson().toString(); }
}
