// Stand-in for Minecraft.
package net.minecraft.network.chat

class Style { companion object { val EMPTY = Style() } }

interface Component {
  val string: String
  val style get() = Style.EMPTY
  companion object {
    private val lang by lazy {
      Thread.currentThread().contextClassLoader.getResourceAsStream("assets/nexus_storage/lang/en_us.json")
        ?.reader()?.use { com.google.gson.Gson().fromJson(it, Map::class.java) } ?: emptyMap<Any, Any>()
    }
    fun literal(s: String) = MutableComponent(s)
    fun empty() = literal("")
    /**
     * Resolved once at creation with String.format, while Minecraft resolves translations at
     * display time.
     */
    fun translatable(key: String, vararg args: Any?) = (lang[key] as? String ?: key).let { s ->
      MutableComponent(runCatching { s.format(*args.map { if (it is Component) it.string else it }.toTypedArray()) }.getOrDefault(s))
    }
  }
}

class MutableComponent internal constructor(override var string: String) : Component {
  fun append(c: Component) = apply { string += c.string }
  fun append(s: String) = append(Component.literal(s))
  /**
   * Drops the style, while Minecraft keeps it.
   */
  fun setStyle(s: Style) = this
}
