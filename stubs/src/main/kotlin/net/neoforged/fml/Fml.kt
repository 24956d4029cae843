// Stand-in for FML.
package net.neoforged.fml

import net.neoforged.fml.config.*

class ModContainer { fun registerConfig(type: ModConfig.Type, spec: IConfigSpec) {} }

class ModList(private val modIds: Set<String>) {
  fun isLoaded(modId: String) = modId in modIds
  companion object {
    private var current = ModList(emptySet())
    fun get() = current
    fun of(modIds: Set<String>) = ModList(modIds).also { current = it }
  }
}
