/*
 * Draws one sidebar entry as a focus ring, an optional rounded fill with an accent rail, a mode
 * icon and a scaled label. Selection or hover picks the colours. Each frame the label width is
 * measured; when it overflows, the full text moves into a tooltip. The mode given at construction
 * picks the glyph from the companion table.
 */
package dev.vellelia.presentation.widget

import dev.vellelia.infrastructure.network.TerminalMode
import dev.vellelia.presentation.icon.NebulaGlyph
import dev.vellelia.presentation.icon.NebulaIcons
import dev.vellelia.presentation.theme.NebulaFonts
import dev.vellelia.presentation.theme.NebulaTheme
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.components.Tooltip
import net.minecraft.network.chat.Component

/** One primary destination in the terminal sidebar. */
class NebulaSidebarItem(
    x: Int,
    y: Int,
    width: Int,
    private val mode: TerminalMode,
    label: Component,
    pressed: () -> Unit,
) : NebulaButton(x, y, width, label, onPress = pressed) {
    /**
     * Remembers whether the last frame truncated the label, so the tooltip is replaced only when
     * that changes.
     */
    private var shortened = false

    override fun renderWidget(
        graphics: GuiGraphics,
        mouseX: Int,
        mouseY: Int,
        partialTick: Float,
    ) {
        // Drawn first so the fill, icon and label paint over the focus ring.
        NebulaFocus.draw(graphics, x, y, width, height, isFocused, active)
        // Selection is shown by an accent rail on the left edge in addition to
        // the fill and the stronger text colour below.
        if (selected || isHoveredOrFocused) {
            NebulaCanvas.rounded(
                graphics,
                x,
                y,
                width,
                height,
                3f,
                if (selected) NebulaTheme.Background.surface else NebulaTheme.Panel.hover,
            )
        }
        if (selected) {
            // The rail is 1 px wide and inset 7 px at top and bottom; on a 20 px item it spans 6
            // px.
            graphics.fill(x, y + 7, x + 1, y + height - 7, NebulaTheme.Accent.primary)
        }
        // Labels always start at a fixed 25 px offset after the icon.
        val iconSize = 13
        // getValue throws for a mode missing from the table. The icon is centred vertically: a 20
        // px item puts it at y + 3.5.
        NebulaIcons.draw(
            graphics,
            glyphs.getValue(mode),
            x + 6f,
            y + (height - iconSize) / 2f,
            iconSize,
            if (selected) NebulaTheme.Accent.bright else NebulaTheme.Text.secondary,
        )
        // Leaves 4 px of right padding after the 25 px label offset; a 120 px item gets 91 px.
        val textWidth = width - 25 - 4
        val font = NebulaFonts.font
        // Uses the effective scale, which may be raised to 1 above the requested 0.8. A 120-unit
        // label at 0.8 needs 96 px, over 91, so it counts as shortened.
        val nextShortened = font.width(message) * NebulaTypography.scale(message, 0.8f) > textWidth
        if (shortened != nextShortened) {
            shortened = nextShortened
            // Building the tooltip only on a change avoids creating a new one every frame.
            tooltip = if (nextShortened) Tooltip.create(message) else null
        }
        // vertical truncates with an ellipsis to textWidth and centres on the item's middle.
        NebulaTypography.vertical(
            graphics,
            message,
            x + 25,
            y + height / 2f,
            textWidth,
            if (selected) NebulaTheme.Text.primary else NebulaTheme.Text.secondary,
            scale = 0.8f,
        )
    }

    companion object {
        /**
         * MACHINES and HOST share the same glyph.
         */
        private val glyphs = mapOf(
            TerminalMode.STORAGE to NebulaGlyph.STORAGE,
            TerminalMode.CRAFTING to NebulaGlyph.CRAFT,
            TerminalMode.MACHINES to NebulaGlyph.MACHINE,
            TerminalMode.HOST to NebulaGlyph.MACHINE,
            TerminalMode.SERVERS to NebulaGlyph.SERVER,
            TerminalMode.MONITOR to NebulaGlyph.MONITOR,
            TerminalMode.TECHNOLOGY to NebulaGlyph.TECHNOLOGY,
            TerminalMode.NETWORK to NebulaGlyph.NETWORK,
            TerminalMode.JOBS to NebulaGlyph.JOBS,
            TerminalMode.SETTINGS to NebulaGlyph.SETTINGS,
        )
    }
}
