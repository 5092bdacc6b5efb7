// Stand-in for Minecraft's DimensionDataStorage (Minecraft is not served): saved data kept as world/data/<name>.dat.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DimensionDataStorage {
    private static final Logger LOGGER = LoggerFactory.getLogger(DimensionDataStorage.class);
    private final Path dataFolder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    /** Data already in memory, else the saved file read through the factory, else fresh data. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData cached = cache.get(name);
        if (cached != null) return (T) cached;
        T data = null;
        Path file = dataFolder.resolve(name + ".dat");
        if (Files.exists(file)) {
            try {
                // The registry lookup is passed as null here, and in save below, while Minecraft
                // hands the level's registries to the deserializer and to save.
                data = factory.deserializer().apply(CompoundTag.read(file), null);
            } catch (IOException | RuntimeException exception) {
                LOGGER.error("Error loading saved data: {}", name, exception);
            }
        }
        if (data == null) data = factory.constructor().get();
        cache.put(name, data);
        return data;
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            try {
                data.save(new CompoundTag(), null).write(dataFolder.resolve(name + ".dat"));
                data.setDirty(false);
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        });
    }
}
