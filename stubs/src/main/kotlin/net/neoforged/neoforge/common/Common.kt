// Stand-in for NeoForge.
package net.neoforged.neoforge.common

import net.neoforged.bus.api.*
import net.neoforged.fml.config.*

object NeoForge { val EVENT_BUS = BusBuilder.builder().build() }

class ModConfigSpec : IConfigSpec {
  open class ConfigValue<T>(private var value: T) { fun get() = value; fun set(value: T) { this.value = value } }
  class BooleanValue(default: Boolean) : ConfigValue<Boolean>(default)
  class Builder {
    /**
     * The path is ignored and nothing is read from a file in this stub.
     */
    fun define(path: String, default: Boolean) = BooleanValue(default)
    fun <T : Enum<T>> defineEnum(path: String, default: T) = ConfigValue(default)
    fun build() = ModConfigSpec()
  }
}
