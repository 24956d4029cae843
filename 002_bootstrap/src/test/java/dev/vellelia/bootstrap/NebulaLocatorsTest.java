package dev.vellelia.bootstrap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpw.mods.jarhandling.JarContents;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.NoSuchElementException;
import net.neoforged.fml.loading.moddiscovery.DiscoveryPipeline;
import net.neoforged.neoforgespi.ILaunchContext;
import net.neoforged.neoforgespi.locating.IModFile;
import net.neoforged.neoforgespi.locating.IModInfo;
import org.junit.jupiter.api.Test;

class NebulaLocatorsTest {
    private final DiscoveryPipeline pipeline = new DiscoveryPipeline();

    private static IModFile mod(final String id) {
        return new IModFile() {
            public JarContents getContents() { return null; }
            public List<IModInfo> getModInfos() { return List.of(() -> id); }
        };
    }

    private String scan(final IModFile... loaded) {
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            new NebulaDependencyBootstrap().scanMods(List.of(loaded), pipeline);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    void gameLocatorAddsTheBundledGameJar() {
        new NebulaGameLocator().findCandidates(new ILaunchContext() {}, pipeline);
        assertEquals(1, pipeline.getFiles().size());
        assertEquals(null, pipeline.getFiles().get(0).getAttributes().getParent());
        assertTrue(Files.exists(pipeline.getFiles().get(0).getContents().getPrimaryPath().resolve("META-INF/MANIFEST.MF")));
    }

    @Test
    void fallbackIsAddedUnderNexusStorageUnlessPonderIsLoaded() {
        final IModFile nexus = mod("nexus_storage");
        assertTrue(scan(nexus, mod("other")).contains("using bundled Ponder fallback"));
        assertEquals(1, pipeline.getFiles().size());
        assertSame(nexus, pipeline.getFiles().get(0).getAttributes().getParent());

        assertTrue(scan(nexus, mod("ponder")).contains("using Ponder supplied by the modpack"));
        assertEquals(1, pipeline.getFiles().size());

        assertThrows(NoSuchElementException.class, () -> scan(mod("other")));
    }

    @Test
    void missingResourceFailsWithItsName() {
        final IllegalStateException failure =
                assertThrows(IllegalStateException.class, () -> NebulaDependencyBootstrap.nested("absent.jar"));
        assertEquals("Missing Nebula dependency resource: absent.jar", failure.getMessage());
    }
}
