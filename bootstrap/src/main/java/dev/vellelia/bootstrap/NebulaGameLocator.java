/*
 * Offers the bundled nebula-game.jar to mod discovery as a top-level candidate. A missing or
 * unreadable jar surfaces as the IllegalStateException thrown by NebulaDependencyBootstrap.nested.
 */
package dev.vellelia.bootstrap;

import net.neoforged.neoforgespi.ILaunchContext;
import net.neoforged.neoforgespi.locating.IDiscoveryPipeline;
import net.neoforged.neoforgespi.locating.IModFileCandidateLocator;
import net.neoforged.neoforgespi.locating.IncompatibleFileReporting;
import net.neoforged.neoforgespi.locating.ModFileDiscoveryAttributes;

/**
 * Adds the bundled game module jar as a mod file candidate.
 */
public final class NebulaGameLocator implements IModFileCandidateLocator {
    @Override
    public void findCandidates(final ILaunchContext context, final IDiscoveryPipeline pipeline) {
        // Unlike the Ponder fallback, the DEFAULT attributes set no parent, so this jar is
        // discovered on its own.
        pipeline.addJarContent(NebulaDependencyBootstrap.nested("nebula-game.jar"), ModFileDiscoveryAttributes.DEFAULT,
                IncompatibleFileReporting.ERROR);
    }

    @Override
    public String toString() {
        return "Nebula game module locator";
    }
}
