// Stand-in for Brigadier.
package com.mojang.brigadier.context

class CommandContext<S>(val source: S, private val arguments: Map<String, Any?>) {
  /**
   * A missing name gives null here, while Brigadier throws IllegalArgumentException.
   */
  fun <V> getArgument(name: String) = arguments[name] as V
}
