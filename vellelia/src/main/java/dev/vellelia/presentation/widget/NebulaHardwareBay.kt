/*
 * A 123x50 clickable card that shows a label and then either the installed item with its name or
 * an add icon when empty. A lock glyph is added while protected is set. The owner assigns item,
 * label and protected, and each frame reads them to draw the card.
 */
package dev.vellelia.presentation.widget

import dev.vellelia.presentation.icon.NebulaGlyph
import dev.vellelia.presentation.icon.NebulaIcons
import dev.vellelia.presentation.theme.NebulaTheme
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.network.chat.Component
import net.minecraft.world.item.ItemStack

class NebulaHardwareBay(
    x: Int,
    y: Int,
    pressed: () -> Unit
) : NebulaButton(x, y, 123, Component.empty(), onPress = pressed) {
    /**
     * The empty default makes a new bay render the add icon until an item is assigned.
     */
    var item: ItemStack = ItemStack.EMPTY
    var label: Component = Component.empty()
    /**
     * When true, a warning-colored lock is drawn top-right, and the label gives up 14 extra pixels
     * of width to leave room for it.
     */
    var `protected`: Boolean = false

    /**
     * Height is set here because the NebulaButton constructor only receives the 123 width.
     */
    init { height = 50 }

    override fun renderWidget(graphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {
        // Drawn before the panel, so the panel is painted over the focus shape.
        NebulaFocus.draw(graphics, x, y, width, height, isFocused, active)
        NebulaPanel.draw(
            graphics,
            x,
            y,
            width,
            height,
            if (isHoveredOrFocused) NebulaTheme.Panel.hover else NebulaTheme.Background.surface,
            if (selected) NebulaTheme.Border.accent else NebulaTheme.Border.default
        )
        NebulaTypography.draw(graphics, label, x + 6, y + 6, width - if (`protected`) 26 else 12, NebulaTheme.Text.tertiary, 0.65f)
        if (item.isEmpty) {
            NebulaActionIcon.ADD.draw(graphics, x, y + 18, width, 25, NebulaTheme.Text.tertiary)
        } else {
            // The 16-pixel item icon sits at x + 8. The name starts at x + 31 with width - 38,
            // which is 85 pixels, ending 7 pixels short of the right edge.
            graphics.renderItem(item, x + 8, y + 23)
            NebulaTypography.draw(graphics, item.hoverName, x + 31, y + 27, width - 38, NebulaTheme.Text.primary, 0.7f)
        }
        if (`protected`) NebulaIcons.draw(graphics, NebulaGlyph.LOCKED, x + width - 14, y + 5, 8, NebulaTheme.Status.warning)
    }
}
