// Stand-in for Minecraft.
package net.minecraft.resources

import net.minecraft.core.*

data class ResourceLocation(val namespace: String, val path: String) {
  override fun toString() = "$namespace:$path"
  companion object {
    fun fromNamespaceAndPath(namespace: String, path: String) = ResourceLocation(namespace, path)
    fun withDefaultNamespace(path: String) = ResourceLocation("minecraft", path)
    /**
     * No validation here, unlike Minecraft.
     */
    fun parse(id: String) = ResourceLocation(id.substringBefore(':', "minecraft"), id.substringAfter(':'))
  }
}

data class ResourceKey<T>(private val location: ResourceLocation) {
  fun location() = location
  companion object {
    /**
     * The registry is ignored here, while Minecraft's keys also compare the registry.
     */
    fun <T> create(registry: ResourceKey<out Registry<T>>, location: ResourceLocation) = ResourceKey<T>(location)
    fun <T> createRegistryKey(location: ResourceLocation) = ResourceKey<Registry<T>>(location)
  }
}
