// Stand-in for Minecraft: a 6 px font; GuiGraphics records what it draws.
package net.minecraft.client.gui

import net.minecraft.network.chat.*
import net.minecraft.util.*
import net.minecraft.world.item.*

internal fun text(s: Any) = when (s) {
  is Component -> s.string
  is FormattedCharSequence -> StringBuilder().also { b -> s.accept { _, _, c -> b.appendCodePoint(c); true } }.toString()
  else -> "$s"
}

class Font {
  val lineHeight = 9
  /**
   * Minecraft measures the width of each glyph instead.
   */
  fun width(s: Any) = text(s).length * 6
  fun plainSubstrByWidth(s: String, w: Int) = s.take(w.coerceAtLeast(0) / 6)
  /**
   * Cuts at fixed character counts, not at word breaks as Minecraft does.
   */
  fun split(c: Component, w: Int) = c.string.chunked(maxOf(1, w / 6)).map { FormattedCharSequence.forward(it, c.style) }
}

class GuiGraphics {
  val drawn = mutableListOf<String>()
  fun pose() = com.mojang.blaze3d.vertex.PoseStack()
  fun drawString(f: Font, s: Any, x: Int, y: Int, color: Int, shadow: Boolean = true) { drawn += text(s) }
  fun fill(x1: Int, y1: Int, x2: Int, y2: Int, color: Int) = Unit
  fun blit(t: Any, x: Int, y: Int, u: Float, v: Float, w: Int, h: Int, tw: Int, th: Int) { drawn += "$t" }
  fun renderItem(stack: ItemStack, x: Int, y: Int) { if (!stack.isEmpty) drawn += stack.hoverName.string }
  fun renderTooltip(f: Font, lines: List<Any>, x: Int, y: Int) { drawn += lines.map(::text) }
  fun renderComponentTooltip(f: Font, lines: List<Component>, x: Int, y: Int) = renderTooltip(f, lines, x, y)
  fun enableScissor(x1: Int, y1: Int, x2: Int, y2: Int) = Unit
  fun disableScissor() = Unit
}
