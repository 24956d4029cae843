/*
 * Draws a 44-pixel header row with a mark, a title and optional subtitle, a status badge with a
 * colored dot, an optional connection glyph, and a bottom divider. The layout is computed from
 * right to left: the indicator reserves space from the right edge, the badge sits to its left, and
 * the title gets whatever width remains.
 */
package dev.vellelia.presentation.widget

import dev.vellelia.presentation.icon.NebulaGlyph
import dev.vellelia.presentation.icon.NebulaIcons
import dev.vellelia.presentation.theme.NebulaFonts
import dev.vellelia.presentation.theme.NebulaTheme
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.network.chat.Component
import kotlin.math.ceil

object NebulaIdentityHeader {
    const val height = 44

    fun draw(
        graphics: GuiGraphics,
        x: Int,
        y: Int,
        width: Int,
        title: Component,
        subtitle: Component = Component.empty(),
        status: Component = Component.empty(),
        online: Boolean = true,
        wireless: Boolean? = null
    ) {
        // A subtitle whose text equals the title is dropped, so the title is drawn alone at y + 22
        // instead of y + 16.
        val sub = subtitle.takeIf { it.string != title.string } ?: Component.empty()
        val indicatorEnd = x + width - 16
        // 28 pixels are reserved only when wireless is non-null; null hides the connection glyph.
        val indicatorStart = indicatorEnd - if (wireless == null) 0 else 28
        // Badge width is the scaled text width rounded up and capped at 140. With width 300 at x
        // 0, wireless set, and an 80-pixel status at scale 0.75, badgeX is 256 - 60 = 196.
        val badgeRequestedWidth = ceil(NebulaFonts.font.width(status) * NebulaTypography.scale(status, 0.75f)).toInt().coerceAtMost(140)
        val badgeX = indicatorStart - badgeRequestedWidth
        // Continuing that example, titleWidth is 196 - 48 - 32 = 116. The 32 gap leaves room for
        // the dot drawn at badgeX - 9, and narrow headers clamp the width to 0.
        val titleWidth = (badgeX - (x + 48) - if (status.string.isEmpty()) 16 else 32).coerceAtLeast(0)
        NebulaMark.draw(graphics, x + 14, y + 10, 24)
        NebulaTypography.vertical(graphics, title, x + 48, y + if (sub.string.isEmpty()) 22f else 16f, titleWidth, NebulaTheme.Text.primary, 1f)
        if (sub.string.isNotEmpty()) NebulaTypography.vertical(graphics, sub, x + 48, y + 31f, titleWidth, NebulaTheme.Text.tertiary, 0.65f)
        // The 16-pixel glyph is centered on (indicatorEnd - 10, y + 22) through connection's -8
        // offsets.
        wireless?.let { connection(graphics, indicatorEnd - 10, y + 22, it, NebulaTheme.Text.secondary) }
        val accent = if (online) NebulaTheme.Status.success else NebulaTheme.Status.warning
        if (status.string.isNotEmpty()) {
            NebulaCanvas.rounded(graphics, badgeX - 9f, y + 20.5f, 3f, 3f, 1.5f, accent)
            NebulaTypography.vertical(graphics, status, badgeX, y + 22f, badgeRequestedWidth, accent, 0.75f)
        }
        // A one-pixel divider along the bottom row, inset 1 pixel at each side.
        graphics.fill(x + 1, y + height - 1, x + width - 1, y + height, NebulaTheme.Border.subtle)
    }

    private fun connection(graphics: GuiGraphics, x: Int, y: Int, wireless: Boolean, color: Int) {
        NebulaIcons.draw(graphics, if (wireless) NebulaGlyph.WIRELESS else NebulaGlyph.WIRED, x - 8, y - 8, 16, color)
    }
}
