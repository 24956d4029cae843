// Stand-in for Minecraft.
package net.minecraft.nbt

import java.util.*

interface Tag {
  fun copy(): Tag
  companion object { const val TAG_COMPOUND: Byte = 10 }
}

private data class Value(val value: Any) : Tag { override fun copy() = this }

class ListTag : ArrayList<Tag>(), Tag { override fun copy() = ListTag().also { l -> forEach { l += it.copy() } } }

class CompoundTag : LinkedHashMap<String, Tag>(), Tag {
  val allKeys get() = keys
  private inline fun <reified T> at(key: String, default: T) = (get(key) as? Value)?.value as? T ?: default
  fun putInt(key: String, value: Int) = put(key, Value(value))
  /**
   * Minecraft converts any numeric tag, but here only putInt values read back.
   */
  fun getInt(key: String) = at(key, 0)
  fun putLong(key: String, value: Long) = put(key, Value(value))
  fun getLong(key: String) = at(key, 0L)
  fun putString(key: String, value: String) = put(key, Value(value))
  fun getString(key: String) = at(key, "")
  fun putUUID(key: String, value: UUID) = put(key, Value(value))
  fun getUUID(key: String) = at(key, UUID(0, 0))
  fun getCompound(key: String) = get(key) as? CompoundTag ?: CompoundTag()
  /**
   * The type is not checked here, unlike Minecraft.
   */
  fun getList(key: String, type: Int) = get(key) as? ListTag ?: ListTag()
  override fun copy() = CompoundTag().also { c -> forEach { (k, v) -> c[k] = v.copy() } }
}
