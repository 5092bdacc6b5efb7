// Stand-in for Minecraft's MultiPackResourceManager (Minecraft is not served): <type>/<ns>/<path> files of pack
// folders (mod jars, datapacks, resource packs); a later pack's file replaces an earlier one of the same id.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.LoadingModList;

public class MultiPackResourceManager implements ResourceManager {
    private final String type;
    private final List<Path> packs;

    /** type is "data" for the server's packs and "assets" for the client's. */
    public MultiPackResourceManager(String type, List<Path> packs) {
        this.type = type;
        this.packs = List.copyOf(packs);
    }

    /** The mods' folders, then each pack folder in folder by name. */
    public static List<Path> modsAndPacksIn(Path folder) {
        List<Path> packs = new ArrayList<>(LoadingModList.getModFileRoots());
        if (!Files.isDirectory(folder)) return packs;
        try (Stream<Path> folders = Files.list(folder)) {
            folders.filter(Files::isDirectory).sorted().forEach(packs::add);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return packs;
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        // Keeps pack order, then file order, where Minecraft's manager returns the resources
        // sorted by id.
        Map<ResourceLocation, Resource> result = new LinkedHashMap<>();
        for (Path pack : packs) {
            Path typeRoot = pack.resolve(type);
            if (!Files.isDirectory(typeRoot)) continue;
            try (Stream<Path> namespaces = Files.list(typeRoot)) {
                for (Path namespace : namespaces.filter(Files::isDirectory).sorted().toList()) {
                    Path folder = namespace.resolve(path);
                    if (!Files.isDirectory(folder)) continue;
                    try (Stream<Path> files = Files.walk(folder)) {
                        files.filter(Files::isRegularFile).sorted().forEach(file -> {
                            String relative = namespace.relativize(file).toString().replace('\\', '/');
                            ResourceLocation id = ResourceLocation.tryParse(namespace.getFileName().toString().replace("/", "") + ":" + relative);
                            if (id != null && filter.test(id)) result.put(id, new Resource(file));
                        });
                    }
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        return result;
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation location) {
        Optional<Resource> found = Optional.empty();
        for (Path pack : packs) {
            Path file = pack.resolve(type).resolve(location.getNamespace()).resolve(location.getPath());
            if (Files.isRegularFile(file)) found = Optional.of(new Resource(file));
        }
        return found;
    }
}
