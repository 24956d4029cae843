// Stand-in for NeoForge.
package net.neoforged.neoforgespi.locating

import cpw.mods.jarhandling.JarContents
import net.neoforged.neoforgespi.ILaunchContext

interface IModInfo {
  val modId: String
}

interface IModFile {
  val contents: JarContents
  val modInfos: List<IModInfo>
}

data class ModFileDiscoveryAttributes(val parent: IModFile?) {
  fun withParent(parent: IModFile) = copy(parent = parent)

  companion object {
    @JvmField
    val DEFAULT = ModFileDiscoveryAttributes(null)
  }
}

/**
 * Only ERROR exists here, while NeoForge's enum also has warning and ignore values.
 */
enum class IncompatibleFileReporting { ERROR }

interface IDiscoveryPipeline {
  fun addJarContent(contents: JarContents, attributes: ModFileDiscoveryAttributes, reporting: IncompatibleFileReporting)
}

interface IModFileCandidateLocator {
  fun findCandidates(context: ILaunchContext, pipeline: IDiscoveryPipeline)
}

interface IDependencyLocator {
  fun getPriority(): Int

  fun scanMods(loadedMods: List<@JvmSuppressWildcards IModFile>, pipeline: IDiscoveryPipeline)
}
