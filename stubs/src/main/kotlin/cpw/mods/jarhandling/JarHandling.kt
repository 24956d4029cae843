// Stand-in for securejarhandler.
package cpw.mods.jarhandling

import java.nio.file.Path

class JarContents(val primaryPath: Path) {
  companion object {
    @JvmStatic
    fun of(path: Path) = JarContents(path)
  }
}
