// Stand-in for NeoForge's LoadingModList (NeoForge is not served): the root folder of every mod on the class path,
// found by its META-INF/neoforge.mods.toml (a jar is opened as a file system).
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LoadingModList {
    private static List<Path> roots;

    public static synchronized List<Path> getModFileRoots() {
        if (roots != null) return roots;
        List<Path> found = new ArrayList<>();
        try {
            for (URL url : Collections.list(LoadingModList.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                if (url.getProtocol().equals("jar")) {
                    URI jar = URI.create(url.getPath().substring(0, url.getPath().indexOf("!/")));
                    found.add(FileSystems.newFileSystem(Path.of(jar)).getPath("/"));
                } else {
                    found.add(Path.of(url.toURI()).getParent().getParent());
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (URISyntaxException exception) {
            throw new IllegalStateException(exception);
        }
        roots = List.copyOf(found);
        return roots;
    }

    private LoadingModList() {
    }
}
