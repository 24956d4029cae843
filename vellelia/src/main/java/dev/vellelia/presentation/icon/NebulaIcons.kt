/*
 * Draws glyph icons as text characters, in the line or solid style set in the terminal
 * preferences.
 */
package dev.vellelia.presentation.icon

import dev.vellelia.presentation.terminal.*
import dev.vellelia.presentation.theme.*
import dev.vellelia.presentation.widget.*
import net.minecraft.client.gui.*

enum class IconStyle { LINE, SOLID }

/**
 * Other code looks glyphs up with valueOf, so ADD, INSPECT and each ResourceTypeId name need an
 * entry here with the exact same name.
 */
enum class NebulaGlyph(val symbol: String) {
    STORAGE("▤"), CRAFT("⚒"), MACHINE("⚙"), SERVER("▥"), MONITOR("▭"), TECHNOLOGY("⚛"), NETWORK("☍"), JOBS("☰"),
    SETTINGS("✱"), BACK("←"), PLAY("▶"), CHECK("✔"), SHIELD("⛨"), LOCKED("⚿"), WIRELESS("≋"), WIRED("═"),
    ITEM("◆"), FLUID("◉"), ADD("+"), INSPECT("?"),
}

object NebulaIcons {
    fun draw(graphics: GuiGraphics, glyph: NebulaGlyph, x: Number, y: Number, size: Number, color: Int) {
        val solid = TerminalPreferences.icons.get() == IconStyle.SOLID
        // In solid style a square is painted behind the glyph and the glyph is drawn in the
        // background colour, so the passed colour becomes the fill. In line style only the glyph
        // is drawn, in that colour.
        if (solid) NebulaCanvas.rounded(graphics, x, y, size, size, 2f, color)
        graphics.drawString(NebulaFonts.font, glyph.symbol, x.toInt(), y.toInt(), if (solid) NebulaTheme.Background.base else color, false)
    }
}
