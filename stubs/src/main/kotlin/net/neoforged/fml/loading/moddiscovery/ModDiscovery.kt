// Stand-in for FML: the discovery pipeline and the jij file system.
package net.neoforged.fml.loading.moddiscovery

import cpw.mods.jarhandling.*
import java.net.*
import java.nio.file.spi.*
import java.nio.file.*
import java.nio.file.attribute.*
import net.neoforged.neoforgespi.locating.*

class ModFile(override val contents: JarContents, val attributes: ModFileDiscoveryAttributes) : IModFile {
  // Only modId lines are read by pattern in this stub, where FML parses the whole TOML file.
  override val modInfos = contents.primaryPath.resolve("META-INF/neoforge.mods.toml")
    .takeIf(Files::exists)?.let(Files::readAllLines).orEmpty()
    .mapNotNull { Regex("""^\s*modId\s*=\s*"([^"]+)"""").find(it)?.groupValues?.get(1) }
    .map { id -> object : IModInfo { override val modId = id } }
}

class DiscoveryPipeline : IDiscoveryPipeline {
  val files = mutableListOf<ModFile>()

  /**
   * Every jar is accepted and the reporting is ignored in this stub.
   */
  override fun addJarContent(
    contents: JarContents,
    attributes: ModFileDiscoveryAttributes,
    reporting: IncompatibleFileReporting,
  ) { files += ModFile(contents, attributes) }
}

class JarInJarFileSystemProvider : FileSystemProvider() {
  private fun no(): Nothing = throw UnsupportedOperationException()

  override fun getScheme() = "jij"

  override fun newFileSystem(uri: URI, env: Map<String, *>) = FileSystems.newFileSystem(env["packagePath"] as Path)

  override fun getFileSystem(uri: URI) = no()
  override fun getPath(uri: URI) = no()
  override fun newByteChannel(path: Path, options: Set<OpenOption>, vararg attrs: FileAttribute<*>) = no()
  override fun newDirectoryStream(dir: Path, filter: DirectoryStream.Filter<in Path>) = no()
  override fun createDirectory(dir: Path, vararg attrs: FileAttribute<*>) = no()
  override fun delete(path: Path) = no()
  override fun copy(source: Path, target: Path, vararg options: CopyOption) = no()
  override fun move(source: Path, target: Path, vararg options: CopyOption) = no()
  override fun isSameFile(path: Path, path2: Path) = no()
  override fun isHidden(path: Path) = no()
  override fun getFileStore(path: Path) = no()
  override fun checkAccess(path: Path, vararg modes: AccessMode) = no()
  override fun <V : FileAttributeView> getFileAttributeView(path: Path, type: Class<V>, vararg options: LinkOption) = no()
  override fun <A : BasicFileAttributes> readAttributes(path: Path, type: Class<A>, vararg options: LinkOption) = no()
  override fun readAttributes(path: Path, attributes: String, vararg options: LinkOption) = no()
  override fun setAttribute(path: Path, attribute: String, value: Any, vararg options: LinkOption) = no()
}
