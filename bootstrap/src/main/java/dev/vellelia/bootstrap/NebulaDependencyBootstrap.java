/*
 * Adds a bundled Ponder jar to mod discovery only when no loaded mod file already declares the
 * ponder mod id. In that case the jar is attached as a child of the first file declaring
 * nexus_storage. The static helper nested opens any jar under /META-INF/nebula/, and the game
 * locator in this package also uses it.
 */
package dev.vellelia.bootstrap;

import cpw.mods.jarhandling.JarContents;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import net.neoforged.neoforgespi.locating.IDependencyLocator;
import net.neoforged.neoforgespi.locating.IDiscoveryPipeline;
import net.neoforged.neoforgespi.locating.IModFile;
import net.neoforged.neoforgespi.locating.IncompatibleFileReporting;
import net.neoforged.neoforgespi.locating.ModFileDiscoveryAttributes;

/**
 * Adds the bundled Ponder fallback jar as a child of the {@code nexus_storage} mod file, unless the loaded mods
 * already provide the {@code ponder} mod id.
 */
public final class NebulaDependencyBootstrap implements IDependencyLocator {
    @Override
    public int getPriority() {
        // This is the lowest possible int, so any locator that returns a larger number has a
        // higher priority value.
        return Integer.MIN_VALUE;
    }

    @Override
    public void scanMods(final List<IModFile> loadedMods, final IDiscoveryPipeline pipeline) {
        // The mod id must match exactly, case included. One match in any mod info of any loaded
        // file is enough to skip the fallback.
        final boolean ponderSupplied = loadedMods.stream()
                .flatMap(file -> file.getModInfos().stream())
                .anyMatch(mod -> mod.getModId().equals("ponder"));
        if (ponderSupplied) {
            System.out.println("Nebula dependencies: using Ponder supplied by the modpack");
            return;
        }

        // If no file declares nexus_storage, orElseThrow throws NoSuchElementException and the
        // fallback is not added.
        final IModFile parent = loadedMods.stream()
                .filter(file -> file.getModInfos().stream().anyMatch(mod -> mod.getModId().equals("nexus_storage")))
                .findFirst().orElseThrow();
        pipeline.addJarContent(nested("ponder-fallback.jar"),
                ModFileDiscoveryAttributes.DEFAULT.withParent(parent), IncompatibleFileReporting.ERROR);
        System.out.println("Nebula dependencies: using bundled Ponder fallback");
    }

    /**
     * Opens a jar bundled under {@code /META-INF/nebula/} as a jar-in-jar file system.
     */
    static JarContents nested(final String filename) {
        try {
            final URL resource = NebulaDependencyBootstrap.class.getResource("/META-INF/nebula/" + filename);
            // The jar must be on this class's classpath. Failing here names the missing file
            // instead of letting toURI throw a NullPointerException.
            if (resource == null) {
                throw new IllegalStateException("Missing Nebula dependency resource: " + filename);
            }
            final Path path = Paths.get(resource.toURI());
            final URI uri = new URI("jij:" + path.toAbsolutePath().toUri().getRawSchemeSpecificPart()).normalize();
            final FileSystem filesystem = FileSystems.newFileSystem(uri, Map.of("packagePath", path));
            return JarContents.of(filesystem.getPath("/"));
        } catch (final IOException | URISyntaxException failure) {
            throw new IllegalStateException("Cannot load Nebula dependency resource: " + filename, failure);
        }
    }

    @Override
    public String toString() {
        return "Nebula optional dependency bootstrap";
    }
}
