// Stand-in for Minecraft.
package net.minecraft.client.gui.screens.inventory

import net.minecraft.client.gui.*
import net.minecraft.client.gui.screens.*
import net.minecraft.network.chat.*
import net.minecraft.world.entity.player.*
import net.neoforged.neoforge.network.*
import net.minecraft.world.inventory.*

abstract class AbstractContainerScreen<T : AbstractContainerMenu>(val menu: T, inventory: Inventory, title: Component) : Screen(title) {
  var imageWidth = 176
  var imageHeight = 166
  var leftPos = 0
  var topPos = 0
  override fun init() {
    leftPos = (width - imageWidth) / 2
    topPos = (height - imageHeight) / 2
  }
  protected abstract fun renderBg(g: GuiGraphics, pt: Float, mx: Int, my: Int)
  protected open fun renderLabels(g: GuiGraphics, mx: Int, my: Int) = Unit
  override fun renderBackground(g: GuiGraphics, mx: Int, my: Int, pt: Float) = renderBg(g, pt, mx, my)
  override fun render(g: GuiGraphics, mx: Int, my: Int, pt: Float) {
    super.render(g, mx, my, pt)
    menu.slots.forEach { renderSlot(g, it) }
    renderLabels(g, mx, my)
  }
  protected open fun renderSlot(g: GuiGraphics, slot: Slot) = g.renderItem(slot.item, slot.x, slot.y)
  // Draws nothing here, while Minecraft fills the hovered slot.
  protected open fun renderSlotHighlight(g: GuiGraphics, slot: Slot, mx: Int, my: Int, pt: Float) = Unit
  protected open fun isHovering(x: Int, y: Int, w: Int, h: Int, mx: Double, my: Double) = mx - leftPos in x - 1.0..x + w + .99 && my - topPos in y - 1.0..y + h + .99
  // Applies the click straight to the player's server menu, while Minecraft sends it to the server
  // as a packet.
  protected fun slotClicked(slot: Slot, slotId: Int, button: Int, type: ClickType) =
    PacketDistributor.connection!!.let { it.containerMenu.clicked(slotId, button, type, it); it.containerMenu.broadcastChanges() }
}
