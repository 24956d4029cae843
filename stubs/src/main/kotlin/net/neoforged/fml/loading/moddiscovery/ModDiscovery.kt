// Stand-in for FML's net.neoforged.fml.loading.moddiscovery package: the discovery pipeline and the jij file system.
package net.neoforged.fml.loading.moddiscovery

import cpw.mods.jarhandling.JarContents
import net.neoforged.neoforgespi.locating.IDiscoveryPipeline
import net.neoforged.neoforgespi.locating.IModFile
import net.neoforged.neoforgespi.locating.IModInfo
import net.neoforged.neoforgespi.locating.IncompatibleFileReporting
import net.neoforged.neoforgespi.locating.ModFileDiscoveryAttributes
import java.net.URI
import java.nio.channels.SeekableByteChannel
import java.nio.file.AccessMode
import java.nio.file.CopyOption
import java.nio.file.DirectoryStream
import java.nio.file.FileSystem
import java.nio.file.FileSystems
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.OpenOption
import java.nio.file.Path
import java.nio.file.attribute.BasicFileAttributes
import java.nio.file.attribute.FileAttribute
import java.nio.file.attribute.FileAttributeView
import java.nio.file.spi.FileSystemProvider
import java.util.Optional

class ModFile(override val contents: JarContents, val attributes: ModFileDiscoveryAttributes) : IModFile {
    override val modInfos: List<IModInfo> = contents.primaryPath.resolve("META-INF/neoforge.mods.toml")
        .takeIf(Files::exists)?.let(Files::readAllLines).orEmpty()
        .mapNotNull { Regex("""^\s*modId\s*=\s*"([^"]+)"""").find(it)?.groupValues?.get(1) }
        .map { id -> object : IModInfo { override val modId = id } }
}

class DiscoveryPipeline : IDiscoveryPipeline {
    val files = mutableListOf<ModFile>()

    override fun addJarContent(
        contents: JarContents,
        attributes: ModFileDiscoveryAttributes,
        reporting: IncompatibleFileReporting,
    ): Optional<IModFile> = Optional.of(ModFile(contents, attributes).also(files::add))
}

/** Opens the jar at the `packagePath` of a `jij:` URI with the JDK's zip file system. */
class JarInJarFileSystemProvider : FileSystemProvider() {
    override fun getScheme() = "jij"

    override fun newFileSystem(uri: URI, env: Map<String, *>): FileSystem = FileSystems.newFileSystem(env["packagePath"] as Path)

    override fun getFileSystem(uri: URI): FileSystem = throw UnsupportedOperationException()
    override fun getPath(uri: URI): Path = throw UnsupportedOperationException()
    override fun newByteChannel(path: Path, options: Set<OpenOption>, vararg attrs: FileAttribute<*>): SeekableByteChannel = throw UnsupportedOperationException()
    override fun newDirectoryStream(dir: Path, filter: DirectoryStream.Filter<in Path>): DirectoryStream<Path> = throw UnsupportedOperationException()
    override fun createDirectory(dir: Path, vararg attrs: FileAttribute<*>) = throw UnsupportedOperationException()
    override fun delete(path: Path) = throw UnsupportedOperationException()
    override fun copy(source: Path, target: Path, vararg options: CopyOption) = throw UnsupportedOperationException()
    override fun move(source: Path, target: Path, vararg options: CopyOption) = throw UnsupportedOperationException()
    override fun isSameFile(path: Path, path2: Path) = path == path2
    override fun isHidden(path: Path) = false
    override fun getFileStore(path: Path) = throw UnsupportedOperationException()
    override fun checkAccess(path: Path, vararg modes: AccessMode) = throw UnsupportedOperationException()
    override fun <V : FileAttributeView> getFileAttributeView(path: Path, type: Class<V>, vararg options: LinkOption): V = throw UnsupportedOperationException()
    override fun <A : BasicFileAttributes> readAttributes(path: Path, type: Class<A>, vararg options: LinkOption): A = throw UnsupportedOperationException()
    override fun readAttributes(path: Path, attributes: String, vararg options: LinkOption): Map<String, Any> = throw UnsupportedOperationException()
    override fun setAttribute(path: Path, attribute: String, value: Any, vararg options: LinkOption) = throw UnsupportedOperationException()
}
