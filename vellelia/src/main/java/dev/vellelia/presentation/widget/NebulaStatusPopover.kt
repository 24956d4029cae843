/*
 * Shows a status bar's detail lines in a floating panel once the pointer has rested over the
 * status area for 300 ms. The panel wraps the text, is right-aligned under the header and is
 * clamped inside the screen. It is drawn at a raised z so it sits above the terminal. The only
 * state is the hover start time, which any frame without hover clears.
 */
package dev.vellelia.presentation.widget

import dev.vellelia.presentation.theme.NebulaFonts
import dev.vellelia.presentation.theme.NebulaTheme
import net.minecraft.Util
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.network.chat.Component

/** Debounced, viewport-constrained full-text popover for the status bar. */
class NebulaStatusPopover {
    /**
     * Clock milliseconds when the current hover began, or null while not hovering.
     */
    private var entered: Long? = null

    fun render(
        graphics: GuiGraphics,
        details: List<Component>,
        mouseX: Int,
        mouseY: Int,
        left: Int,
        top: Int,
        panelWidth: Int,
        screenWidth: Int,
        screenHeight: Int,
    ) {
        // Inclusive zone from top + 8 to top + 36, between 196 and 8 px inside the panel's right
        // edge.
        val hovered = mouseY in (top + 8)..(top + 36) &&
            mouseX in (left + panelWidth - 196)..(left + panelWidth - 8)
        if (!hovered || details.isEmpty()) {
            // Resetting means every new hover waits the full delay again.
            entered = null
            return
        }
        val now = Util.getMillis()
        // The first hovered frame records now. With entered = 1000, now = 1250 gives 50 and
        // returns; at 1300 it draws.
        if ((entered ?: now.also { entered = it }) + 300L - now > 0) return
        val pad = 6
        val font = NebulaFonts.font
        // Wrap width is at most 340, at most the screen width minus 24, and at least 1. A 200 px
        // screen gives 176.
        val width = (pad * 4).let { margin -> minOf(340, screenWidth - margin).coerceAtLeast(1) }
        val lines = details.flatMap { font.split(it, width) }
        // Returns when wrapping yields no lines.
        val textWidth = lines.maxOfOrNull { font.width(it) } ?: return
        val panelBodyWidth = textWidth + pad * 2
        val height = pad * 2 + lines.size * font.lineHeight
        // The upper bound is kept at least pad, so coerceIn still has a valid range when the panel
        // is wider than the screen.
        val x = (left + panelWidth - panelBodyWidth - pad).coerceIn(
            pad,
            (screenWidth - panelBodyWidth - pad).coerceAtLeast(pad),
        )
        // Placed 2 px below the header, then pulled up if the bottom would leave the screen.
        val y = (top + NebulaIdentityHeader.height + 2).coerceAtMost((screenHeight - height - pad).coerceAtLeast(pad))
        graphics.pose().pushPose()
        try {
            // z 500 lifts the panel over terminal content.
            graphics.pose().translate(0f, 0f, 500f)
            NebulaCanvas.shadow(graphics, x, y, panelBodyWidth, height, 2f)
            NebulaPanel.draw(graphics, x, y, panelBodyWidth, height, NebulaTheme.Background.surface, NebulaTheme.Border.strong)
            for ((index, line) in lines.withIndex()) {
                graphics.drawString(font, line, x + pad, y + pad + index * font.lineHeight, NebulaTheme.Text.primary, false)
            }
        } finally {
            // Popovers are overlay content; always restore the terminal's z-space.
            graphics.pose().popPose()
        }
    }
}
