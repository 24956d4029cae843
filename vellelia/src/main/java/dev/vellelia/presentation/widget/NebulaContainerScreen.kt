/*
 * Enlarges slots that belong to a player Inventory, for both the slot drawing and its hover
 * highlight, and widens the mouse hit test to match. Both render overrides route the base drawing
 * through sized, which adds a pose transform only for Inventory slots. isHovering recognizes those
 * slots by their 16x16 test size and a matching corner.
 */
package dev.vellelia.presentation.widget

import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen
import net.minecraft.network.chat.Component
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.inventory.Slot

abstract class NebulaContainerScreen<T : AbstractContainerMenu>(
    menu: T,
    inventory: Inventory,
    title: Component
) : AbstractContainerScreen<T>(menu, inventory, title) {
    override fun renderSlot(graphics: GuiGraphics, slot: Slot) {
        sized(graphics, slot) { super.renderSlot(graphics, slot) }
    }

    override fun renderSlotHighlight(graphics: GuiGraphics, slot: Slot, mouseX: Int, mouseY: Int, partialTick: Float) {
        sized(graphics, slot) { super.renderSlotHighlight(graphics, slot, mouseX, mouseY, partialTick) }
    }

    override fun isHovering(
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        mouseX: Double,
        mouseY: Double
    ): Boolean {
        // Only a 16x16 test whose corner matches an Inventory slot counts. A slot at (8, 84) is
        // then tested as 20x20, since 16 * 1.25 = 20, so the extra 4 pixels to the right and below
        // also react. Every other size passes through unchanged.
        val playerSlot = width == 16 && height == 16 && menu.slots.any {
            it.container is Inventory && it.x == x && it.y == y
        }
        return super.isHovering(x, y, if (playerSlot) 20 else width, if (playerSlot) 20 else height, mouseX, mouseY)
    }

    // Player inventory slots are drawn at 1.25x scale around their top-left corner.
    private inline fun sized(graphics: GuiGraphics, slot: Slot, draw: () -> Unit) {
        if (slot.container !is Inventory) {
            draw()
            return
        }
        // Popping in finally keeps the pose stack balanced even if draw throws, so later slots are
        // not drawn under this scale.
        graphics.pose().pushPose()
        try {
            // Translating to the corner, scaling, then translating back leaves (x, y) fixed, so
            // the slot grows only right and down.
            graphics.pose().translate(slot.x.toFloat(), slot.y.toFloat(), 0.0F)
            val scale = 1.25F
            graphics.pose().scale(scale, scale, 1.0F)
            graphics.pose().translate(-slot.x.toFloat(), -slot.y.toFloat(), 0.0F)
            draw()
        } finally {
            graphics.pose().popPose()
        }
    }
}
