/*
 * Checks that the bootstrap's locators add the expected jars to a DiscoveryPipeline. Fake mod
 * files that carry only an id stand in for loaded mods. The scan helper runs
 * NebulaDependencyBootstrap.scanMods on them and captures standard output, so tests can assert on
 * the message it prints.
 */
package dev.vellelia.bootstrap;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import net.neoforged.fml.loading.moddiscovery.DiscoveryPipeline;
import net.neoforged.neoforgespi.ILaunchContext;
import net.neoforged.neoforgespi.locating.*;
import org.junit.jupiter.api.Test;

class NebulaLocatorsTest {
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty pipeline that
     * all of its scans share.
     */
    private final DiscoveryPipeline pipeline = new DiscoveryPipeline();

    private static IModFile mod(final String id) {
        return new IModFile() {
            public cpw.mods.jarhandling.JarContents getContents() { return null; }
            public List<IModInfo> getModInfos() { return List.of(() -> id); }
        };
    }

    private String scan(final IModFile... loaded) {
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The finally block puts System.out back even when scanMods throws, and the last assertion
        // of the fallback test relies on that.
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
        assertTrue(Files.exists(pipeline.getFiles().get(0).getContents().getPrimaryPath()
                .resolve("dev/vellelia/infrastructure/neoforge/VelleLiaMod.class")));
    }

    @Test
    void fallbackIsAddedUnderNexusStorageUnlessPonderIsLoaded() {
        final IModFile nexus = mod("nexus_storage");
        assertTrue(scan(nexus, mod("other")).contains("using bundled Ponder fallback"));
        assertSame(nexus, pipeline.getFiles().get(0).getAttributes().getParent());
        assertTrue(scan(nexus, mod("ponder")).contains("using Ponder supplied by the modpack"));
        // The size is still 1 because the pipeline keeps the fallback from the first scan and the
        // scan with Ponder loaded added nothing.
        assertEquals(1, pipeline.getFiles().size());
        assertThrows(NoSuchElementException.class, () -> scan(mod("other")));
    }

    @Test
    void missingResourceFailsWithItsName() {
        assertEquals("Missing Nebula dependency resource: absent.jar",
                assertThrows(IllegalStateException.class, () -> NebulaDependencyBootstrap.nested("absent.jar")).getMessage());
    }
}
