/*
 * A square button of the given size that shows its label as a tooltip. It draws its
 * NebulaActionIcon, or an inherited glyph in its place whenever glyph is non-null.
 */
package dev.vellelia.presentation.widget

import dev.vellelia.presentation.icon.NebulaIcons
import dev.vellelia.presentation.theme.NebulaTheme
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.components.Tooltip
import net.minecraft.network.chat.Component

class NebulaIconButton(
    x: Int,
    y: Int,
    size: Int,
    private val icon: NebulaActionIcon,
    label: Component,
    pressed: () -> Unit
) : NebulaButton(x, y, size, label, onPress = pressed) {
    init { height = size; tooltip = Tooltip.create(label) }

    override fun renderLabel(graphics: GuiGraphics) {
        val color = if (active) NebulaTheme.Text.primary else NebulaTheme.Text.disabled
        val replacement = glyph
        if (replacement == null) {
            icon.draw(graphics, x, y, width, height, color)
        } else {
            // The glyph is capped at 14 pixels and keeps at least 1 pixel of margin per side,
            // centered. A 12-pixel button gets a 10-pixel glyph at offset 1.
            val size = minOf(14, width - 2, height - 2).toFloat()
            NebulaIcons.draw(graphics, replacement, x + (width - size) / 2f, y + (height - size) / 2f, size, color)
        }
    }
}
