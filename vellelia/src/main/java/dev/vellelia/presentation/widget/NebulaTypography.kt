/*
 * Draws labels at a scale, truncating to a width with a trailing ellipsis. Every entry point
 * computes the effective scale, fits the text, then paints it through a translated and scaled
 * pose. The entry points differ only in anchoring: top-left, vertically centred, fully centred, or
 * centred on a fixed reference text. scale is public so callers can measure with the same scale
 * used for drawing.
 */
package dev.vellelia.presentation.widget

import dev.vellelia.presentation.terminal.TerminalPreferences
import dev.vellelia.presentation.theme.NebulaFontRaster
import dev.vellelia.presentation.theme.NebulaFonts
import dev.vellelia.presentation.theme.NebulaTextMetrics
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.network.chat.Component

/**
 * Scaled label drawing. Han, Kana and Hangul text, or the Minecraft font
 * choice, keeps at least a 1x scale; every wrapper truncates with a measured
 * trailing ellipsis.
 */
object NebulaTypography {
    /**
     * Text containing any of these scripts is held to at least a 1x scale.
     */
    private val bitmapScripts =
        setOf(
            Character.UnicodeScript.HAN,
            Character.UnicodeScript.HIRAGANA,
            Character.UnicodeScript.KATAKANA,
            Character.UnicodeScript.HANGUL,
        )

    /**
     * Anchors the label's top-left at (x, y).
     */
    fun draw(
        graphics: GuiGraphics,
        text: Component,
        x: Int,
        y: Int,
        width: Int,
        color: Int,
        scale: Float = 0.75f,
    ) {
        val renderedScale = scale(text, scale)
        paint(graphics, fit(text, width, renderedScale), x.toFloat(), y.toFloat(), color, renderedScale)
    }

    private fun fit(text: Component, width: Int, renderedScale: Float): Component {
        if (width <= 0) return Component.empty()
        val font = NebulaFonts.font
        // Converts the screen-pixel width into unscaled font units: 60 px at 0.75 gives 80 units.
        val availableWidth = (width / renderedScale).toInt()
        if (font.width(text) <= availableWidth) return text
        // Reserves the ellipsis width, never going below zero. The truncated result is a plain
        // literal and loses the original style.
        val visible = font.plainSubstrByWidth(text.string, (availableWidth - font.width("…")).coerceAtLeast(0))
        return Component.literal("$visible…")
    }

    private fun paint(graphics: GuiGraphics, text: Component, x: Float, y: Float, color: Int, scale: Float) {
        graphics.pose().pushPose()
        // Translating before scaling keeps x and y in screen pixels while the glyphs shrink or
        // grow.
        graphics.pose().translate(x, y, 0f)
        graphics.pose().scale(scale, scale, 1f)
        graphics.drawString(NebulaFonts.font, text, 0, 0, color, false)
        graphics.pose().popPose()
    }

    fun vertical(
        graphics: GuiGraphics,
        text: Component,
        x: Int,
        centerY: Float,
        width: Int,
        color: Int,
        scale: Float = 0.75f,
    ) {
        val renderedScale = scale(text, scale)
        val displayed = fit(text, width, renderedScale)
        val bounds = NebulaTextMetrics.bounds(graphics, displayed, renderedScale)
        // The baseline comes from the measured bounds of the displayed text, centred on centerY.
        paint(graphics, displayed, x.toFloat(), bounds.origin(centerY, renderedScale), color, renderedScale)
    }

    fun centered(
        graphics: GuiGraphics,
        text: Component,
        centerX: Float,
        centerY: Float,
        width: Int,
        color: Int,
        scale: Float = 1f,
    ) {
        val font = NebulaFonts.font
        val renderedScale = scale(text, scale)
        val displayed = fit(text, width, renderedScale)
        val bounds = NebulaTextMetrics.bounds(graphics, displayed, renderedScale)
        // The left edge is half the scaled width left of centerX: a 100-unit label at scale 1
        // starts at centerX - 50.
        paint(
            graphics,
            displayed,
            centerX - font.width(displayed) * renderedScale / 2f,
            bounds.origin(centerY, renderedScale),
            color,
            renderedScale,
        )
    }

    /** Optically centres controls with font-scale-independent caps. */
    fun control(
        graphics: GuiGraphics,
        text: Component,
        x: Int,
        centerY: Float,
        width: Int,
        color: Int,
        scale: Float,
    ) {
        val renderedScale = scale(text, scale)
        val displayed = fit(text, width, renderedScale)
        // Measures a fixed reference in the label's style instead of the label itself. Controls
        // then line up whatever glyphs their text contains.
        val reference = if (text.string.codePoints().anyMatch { Character.UnicodeScript.of(it) in bitmapScripts }) "国あ" else "Hx"
        val bounds = NebulaTextMetrics.bounds(graphics, Component.literal(reference).setStyle(text.style), renderedScale)
        paint(graphics, displayed, x.toFloat(), bounds.origin(centerY, renderedScale), color, renderedScale)
    }

    fun scale(text: Component, requested: Float): Float {
        val requiresBitmap =
            TerminalPreferences.font.get() ==
                NebulaFonts.Choice.MINECRAFT ||
                text.string.codePoints().anyMatch { Character.UnicodeScript.of(it) in bitmapScripts }
        // Bitmap cases floor at 1. Otherwise the floor is 1 / pixelsPerUnit, which would be 0.25
        // at 4 pixels per unit.
        return if (requiresBitmap) {
            requested.coerceAtLeast(1f)
        } else {
            requested.coerceAtLeast(1f / NebulaFontRaster.pixelsPerUnit)
        }
    }
}
