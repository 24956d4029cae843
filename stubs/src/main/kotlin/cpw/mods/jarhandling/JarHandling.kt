// Stand-in for securejarhandler.
package cpw.mods.jarhandling

import java.nio.file.Path

interface JarContents {
  val primaryPath: Path

  companion object {
    @JvmStatic
    fun of(path: Path): JarContents = object : JarContents {
      override val primaryPath = path
    }
  }
}
