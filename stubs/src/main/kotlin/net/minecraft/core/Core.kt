// Stand-in for Minecraft.
package net.minecraft.core

import net.minecraft.resources.*

data class BlockPos(val x: Int, val y: Int, val z: Int) {
  fun asLong() = (x.toLong() and 0x3FFFFFF shl 38) or (z.toLong() and 0x3FFFFFF shl 12) or (y.toLong() and 0xFFF)
  fun immutable() = this
  fun relative(d: Direction, n: Int = 1) = BlockPos(x + d.stepX * n, y + d.stepY * n, z + d.stepZ * n)
  fun above(n: Int = 1) = relative(Direction.UP, n)
  companion object { fun of(p: Long) = BlockPos((p shr 38).toInt(), (p shl 52 shr 52).toInt(), (p shl 26 shr 38).toInt()) }
}

enum class Direction(val stepX: Int, val stepY: Int, val stepZ: Int) {
  DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);
  val opposite get() = entries[ordinal xor 1]
  /**
   * The order differs from Minecraft's, which iterates NORTH, EAST, SOUTH, WEST.
   */
  enum class Plane : Iterable<Direction> { HORIZONTAL; override fun iterator() = listOf(SOUTH, WEST, NORTH, EAST).iterator() }
}

fun interface Holder<T> { fun value(): T }

interface HolderLookup { interface Provider }

object RegistryAccess : HolderLookup.Provider

class Registry<T>(private val key: ResourceKey<out Registry<T>>) {
  private val byId = LinkedHashMap<ResourceLocation, T>()
  fun key() = key
  fun getKey(value: T) = byId.entries.find { it.value === value }?.key
  fun get(id: ResourceLocation) = byId[id]
  fun keySet() = byId.keys
  /**
   * A repeated id silently replaces the old value, while Minecraft's registry rejects duplicates.
   */
  companion object { fun <V, T : V> register(registry: Registry<V>, id: ResourceLocation, value: T) = value.also { registry.byId[id] = it } }
}
