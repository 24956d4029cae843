// Stand-in for securejarhandler's cpw.mods.jarhandling package: only the members this project calls.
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
