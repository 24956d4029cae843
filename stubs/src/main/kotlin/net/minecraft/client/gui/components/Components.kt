// Stand-in for Minecraft.
package net.minecraft.client.gui.components

import net.minecraft.client.*
import net.minecraft.client.gui.narration.*
import net.minecraft.client.sounds.*
import net.minecraft.network.chat.*
import net.minecraft.client.gui.*

class Tooltip {
  // The message is dropped here, while Minecraft's tooltip shows it.
  companion object { fun create(message: Component) = Tooltip() }
}

abstract class AbstractWidget(var x: Int, var y: Int, var width: Int, var height: Int, m: Component) {
  var message = m
  var visible = true
  var active = true
  var isHovered = false
  /**
   * Always false here, while Minecraft tracks keyboard focus.
   */
  val isFocused = false
  val isHoveredOrFocused get() = isHovered
  var tooltip: Tooltip? = null
  fun setTooltipDelay(d: java.time.Duration) = Unit
  fun render(g: GuiGraphics, mx: Int, my: Int, pt: Float) {
    // Goes through isMouseOver, so an inactive widget never counts as hovered, unlike in
    // Minecraft.
    isHovered = isMouseOver(mx + .0, my + .0)
    if (visible) renderWidget(g, mx, my, pt)
  }
  protected abstract fun renderWidget(g: GuiGraphics, mx: Int, my: Int, pt: Float)
  protected open fun updateWidgetNarration(output: NarrationElementOutput) = Unit
  protected fun defaultButtonNarrationText(output: NarrationElementOutput) = Unit
  open fun onClick(x: Double, y: Double) = Unit
  open fun playDownSound(s: SoundManager) = Unit
  open fun mouseClicked(x: Double, y: Double, button: Int) =
    (button == 0 && isMouseOver(x, y)).also { if (it) playDownSound(Minecraft.getInstance().soundManager).also { onClick(x, y) } }
  open fun mouseReleased(x: Double, y: Double, button: Int) = false
  open fun mouseDragged(x: Double, y: Double, button: Int, dx: Double, dy: Double) = false
  fun keyPressed(key: Int, scanCode: Int, modifiers: Int) = false
  fun isMouseOver(x: Double, y: Double) = active && visible && x >= this.x && y >= this.y && x < this.x + width && y < this.y + height
}

abstract class AbstractButton(x: Int, y: Int, w: Int, h: Int, m: Component) : AbstractWidget(x, y, w, h, m) {
  abstract fun onPress()
  override fun onClick(x: Double, y: Double) = onPress()
}

class EditBox(private val font: Font, x: Int, y: Int, w: Int, h: Int, m: Component) : AbstractWidget(x, y, w, h, m) {
  private var responder: (String) -> Unit = {}
  var value = ""
    set(s) { field = s; responder(s) }
  /**
   * No limit is kept here, while Minecraft's EditBox cuts longer text.
   */
  fun setMaxLength(n: Int) = Unit
  fun setResponder(r: (String) -> Unit) { responder = r }
  override fun renderWidget(g: GuiGraphics, mx: Int, my: Int, pt: Float) { g.drawString(font, value, x + 4, y + 5, -1) }
}
