// Stand-in for the dedicated server's main: the host's part of starting the mod, and no more.
package net.minecraft.server

import net.neoforged.fml.loading.moddiscovery.DiscoveryPipeline
import net.neoforged.neoforgespi.ILaunchContext
import net.neoforged.neoforgespi.locating.IDependencyLocator
import net.neoforged.neoforgespi.locating.IModFileCandidateLocator
import java.net.URI
import java.net.URLClassLoader
import java.nio.file.FileSystems
import java.nio.file.Files
import java.nio.file.Path
import java.util.ServiceLoader

object Main {
    @JvmStatic
    fun main(args: Array<String>) {
        val jars = Files.list(Path.of(args[0])).filter { it.toString().endsWith(".jar") }.toList()
        jars.forEach { FileSystems.newFileSystem(URI.create("jar:${it.toUri()}"), emptyMap<String, Any>()) }
        val services = URLClassLoader(jars.map { it.toUri().toURL() }.toTypedArray(), Main::class.java.classLoader)
        val pipeline = DiscoveryPipeline()
        ServiceLoader.load(IModFileCandidateLocator::class.java, services).forEach { locator ->
            locate(locator, pipeline) { locator.findCandidates(object : ILaunchContext {}, pipeline) }
        }
        val candidates = pipeline.files.toList()
        ServiceLoader.load(IDependencyLocator::class.java, services).sortedByDescending { it.getPriority() }.forEach { locator ->
            locate(locator, pipeline) { locator.scanMods(candidates, pipeline) }
        }
    }

    private fun locate(locator: Any, pipeline: DiscoveryPipeline, run: () -> Unit) {
        val before = pipeline.files.size
        run()
        pipeline.files.drop(before).forEach { file ->
            println("$locator added ${file.contents.primaryPath.fileSystem} (mods: ${file.modInfos.map { it.modId }})")
        }
    }
}
