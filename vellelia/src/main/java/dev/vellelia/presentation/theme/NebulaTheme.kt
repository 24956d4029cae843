/*
 * Holds the interface's ARGB colour constants grouped by use, plus small font helpers that read
 * the game's font.
 */
package dev.vellelia.presentation.theme

import net.minecraft.client.*
import net.minecraft.client.gui.*
import net.minecraft.network.chat.*

object NebulaTheme {
    object Text { val primary = 0xFFE8EEF2.toInt(); val secondary = 0xFFA9B4BC.toInt(); val tertiary = 0xFF76828B.toInt(); val disabled = 0xFF4E575E.toInt(); val accent = 0xFF7FD4E8.toInt() }
    object Accent { val primary = 0xFF3FB8D4.toInt(); val bright = 0xFF8BE3F5.toInt(); val muted = 0x663FB8D4; val dark = 0xFF0E2A33.toInt() }
    object Panel { val hover = 0xFF26313A.toInt(); val selected = 0xFF1B3440.toInt() }
    object Background { val base = 0xF0101619.toInt(); val surface = 0xFF1A2228.toInt() }
    // The accent border is the same value as Accent.primary, so changing that one changes both.
    object Border { val default = 0xFF2C3840.toInt(); val subtle = 0xFF222B31.toInt(); val strong = 0xFF44535D.toInt(); val accent = Accent.primary }
    object Status { val success = 0xFF5BD68A.toInt(); val warning = 0xFFF2B84B.toInt() }
}

object NebulaFonts {
    enum class Choice { SMOOTH, MINECRAFT }

    /**
     * Always returns the game's own font; Choice is not consulted here.
     */
    val font: Font get() = Minecraft.getInstance().font
}

object NebulaFontRaster {
    const val pixelsPerUnit = 2f
}

object NebulaTextMetrics {
    fun bounds(graphics: GuiGraphics, text: Component, scale: Float) = this

    /**
     * Moves up from the centre by half of (lineHeight - 2), times scale. With lineHeight 9 and
     * scale 1 this gives centerY - 3.5.
     */
    fun origin(centerY: Float, scale: Float) = centerY - (NebulaFonts.font.lineHeight - 2f) / 2f * scale
}
