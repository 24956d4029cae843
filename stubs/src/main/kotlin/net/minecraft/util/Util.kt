// Stand-in for Minecraft.
package net.minecraft.util

import net.minecraft.network.chat.*

fun interface FormattedCharSink { fun accept(position: Int, style: Style, codePoint: Int): Boolean }

fun interface FormattedCharSequence {
  fun accept(sink: FormattedCharSink): Boolean
  companion object {
    /**
     * Every character is passed with position 0, and surrogate pairs are not joined, unlike
     * Minecraft, which passes each index and whole code points.
     */
    fun forward(s: String, style: Style) = FormattedCharSequence { k -> s.all { k.accept(0, style, it.code) } }
  }
}
