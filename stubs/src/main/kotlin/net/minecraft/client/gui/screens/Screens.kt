// Stand-in for Minecraft.
package net.minecraft.client.gui.screens

import net.minecraft.client.*
import net.minecraft.client.gui.components.*
import net.minecraft.network.chat.*
import net.minecraft.client.gui.*

abstract class Screen(val title: Component) {
  var minecraft: Minecraft? = null
  lateinit var font: Font
  var width = 0
  var height = 0
  val children = mutableListOf<AbstractWidget>()
  fun init(mc: Minecraft, w: Int, h: Int) {
    minecraft = mc; font = mc.font; width = w; height = h
    children.clear()
    init()
  }
  protected open fun init() = Unit
  protected fun <T : AbstractWidget> addRenderableWidget(w: T) = w.also { children += it }
  open fun render(g: GuiGraphics, mx: Int, my: Int, pt: Float) {
    renderBackground(g, mx, my, pt)
    children.forEach { it.render(g, mx, my, pt) }
  }
  open fun renderBackground(g: GuiGraphics, mx: Int, my: Int, pt: Float) = renderTransparentBackground(g)
  fun renderTransparentBackground(g: GuiGraphics) = g.fill(0, 0, width, height, -1072689136)
  // Sets no focus or dragging, unlike Minecraft.
  open fun mouseClicked(x: Double, y: Double, button: Int) = children.any { it.mouseClicked(x, y, button) }
  open fun mouseReleased(x: Double, y: Double, button: Int) = children.any { it.mouseReleased(x, y, button) }
  open fun mouseDragged(x: Double, y: Double, button: Int, dx: Double, dy: Double) = false
  open fun mouseScrolled(x: Double, y: Double, scrollX: Double, scrollY: Double) = false
  // Always false here, while Minecraft's Screen closes on Escape and moves focus on Tab.
  open fun keyPressed(key: Int, scanCode: Int, modifiers: Int) = false
  open fun onClose() = minecraft!!.setScreen(null)
  open fun removed() = Unit
  open fun tick() = Unit
  open fun isPauseScreen() = true
  open fun getNarrationMessage() = title
  companion object { fun hasShiftDown() = false } // no keyboard here
}
