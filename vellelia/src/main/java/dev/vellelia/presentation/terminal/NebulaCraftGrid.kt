/*
 * Lays out craft production entries as a scrolling grid of fixed-height cards, five columns wide,
 * clipped to a 208-pixel viewport. draw wraps each entry's name and caches the lines until the
 * card width changes. It then draws only the cards that overlap the viewport and records the entry
 * under the mouse. tooltip reads that recorded entry, so it must run after draw in the same frame.
 * height gives the full content height, which the caller can use as its scroll range.
 */
package dev.vellelia.presentation.terminal

import dev.vellelia.application.format.DisplayAmounts
import dev.vellelia.infrastructure.menu.CraftProductionEntry
import dev.vellelia.presentation.theme.NebulaTheme
import dev.vellelia.presentation.widget.NebulaPanel
import dev.vellelia.presentation.widget.NebulaResourceIcon
import net.minecraft.client.gui.Font
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.network.chat.Component
import net.minecraft.network.chat.Style
import net.minecraft.util.FormattedCharSequence
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode

/**
 * Five result columns, each cell showing the resource icon, its amount and
 * up to three wrapped name lines.
 */
internal class NebulaCraftGrid(
    val entries: List<CraftProductionEntry>,
    private val font: Font,
) {
    /**
     * Keeps an entry with its split name lines, so the name is re-split only when the card width
     * changes.
     */
    private data class Cell(val entry: CraftProductionEntry, val names: List<FormattedCharSequence>)

    companion object {
        const val COLUMNS = 5
        const val VIEWPORT_HEIGHT = 208
        /**
         * Row step: a 60-pixel card plus the 4-pixel gap.
         */
        const val ROW_PITCH = 64
        private const val CELL_HEIGHT = 60
        private const val GAP = 4
        private const val INSET = 6
        private const val NAME_LINES = 3
    }

    private var cells: List<Cell> = emptyList()
    private var cellWidth = 0
    /**
     * Entry under the mouse as of the last draw, for tooltip to read.
     */
    private var hovered: CraftProductionEntry? = null

    /**
     * Rows times pitch, minus the gap after the last row. For example, 7 entries make 2 rows: 2 ×
     * 64 − 4 = 124. No entries give 0.
     */
    val height: Int
        get() = (entries.size + COLUMNS - 1) / COLUMNS * ROW_PITCH - if (entries.isEmpty()) 0 else GAP

    fun draw(
        graphics: GuiGraphics,
        x: Int,
        y: Int,
        width: Int,
        scroll: Int,
        mouseX: Int,
        mouseY: Int,
    ) {
        // Splits the width among five cards and four gaps. For example, a width of 400 gives (400
        // − 16) / 5 = 76.
        val cardWidth = (width - GAP * (COLUMNS - 1)) / COLUMNS
        if (cells.isEmpty() || cellWidth != cardWidth) {
            cellWidth = cardWidth
            val nameWidth = cardWidth - INSET * 2
            cells = entries.map { entry ->
                val names = font.split(entry.resource.name, nameWidth)
                val lines = names.take(NAME_LINES).mapIndexed { line, text ->
                    if (line == NAME_LINES - 1 && names.size > NAME_LINES) {
                        val plain = StringBuilder()
                        text.accept { _, _, codePoint ->
                            plain.appendCodePoint(codePoint)
                            true
                        }
                        FormattedCharSequence.forward(
                            font.plainSubstrByWidth(plain.toString(), nameWidth - font.width("…")) + "…", Style.EMPTY)
                    } else text
                }
                Cell(entry, lines)
            }
        }
        hovered = null
        graphics.enableScissor(x, y, x + width, y + VIEWPORT_HEIGHT)
        cells.forEachIndexed { index, cell ->
            val top = y + index / COLUMNS * ROW_PITCH - scroll
            // Skips cards that, after scrolling, lie wholly above or below the viewport.
            if (top + CELL_HEIGHT <= y || top >= y + VIEWPORT_HEIGHT) return@forEachIndexed
            val left = x + index % COLUMNS * (cellWidth + GAP)
            val entry = cell.entry
            NebulaPanel.draw(graphics, left, top, cellWidth, CELL_HEIGHT,
                if (entry.requested) NebulaTheme.Panel.selected else NebulaTheme.Background.surface,
                if (entry.requested) NebulaTheme.Border.accent else NebulaTheme.Border.default)
            NebulaResourceIcon.draw(graphics, entry.resource.item, entry.resource.fluid,
                left + INSET, top + INSET, "", entry.resource.visual)
            val unit = entry.resource.unit
            // Amounts with no unit get a leading multiplication sign; amounts with a unit show it
            // after the number.
            val rawQuantity = Component.literal((if (unit.isEmpty()) "× " else "") +
                compact(entry.amount) + if (unit.isEmpty()) "" else " $unit")
            // Space to the right of the 16px icon with a 4px gap
            val quantityWidth = cellWidth - INSET * 2 - 16 - 4
            // Shrinks the amount to fit beside the icon, but never below 75%. For example, text 80
            // wide in a 44-pixel space gives 0.55, which is raised to 0.75. At that scale the text
            // is 60 wide, so it is truncated to 58 pixels at scale, less the ellipsis width.
            val scale = minOf(1f, quantityWidth.toFloat() / maxOf(1, font.width(rawQuantity)))
                .coerceAtLeast(0.75f)
            val quantity = if (font.width(rawQuantity) * scale <= quantityWidth) {
                rawQuantity.string
            } else {
                font.plainSubstrByWidth(rawQuantity.string, (quantityWidth / scale).toInt() - font.width("…")) + "…"
            }
            graphics.pose().pushPose()
            // Right-aligns the scaled text to the card's inner edge and centres it vertically on
            // the 16-pixel icon row.
            graphics.pose().translate(
                left + cellWidth - INSET - font.width(quantity) * scale,
                top + INSET + (16 - font.lineHeight * scale) / 2f,
                0f,
            )
            graphics.pose().scale(scale, scale, 1f)
            graphics.drawString(font, quantity, 0, 0, NebulaTheme.Text.primary, false)
            graphics.pose().popPose()
            cell.names.forEachIndexed { line, text ->
                graphics.drawString(font, text, left + INSET,
                    top + INSET + 16 + 6 + line * font.lineHeight,
                    NebulaTheme.Text.primary, false)
            }
            // The viewport check stops the clipped-off part of a partly visible card from counting
            // as hovered.
            if (mouseY in y until y + VIEWPORT_HEIGHT
                && mouseX in left until left + cellWidth
                && mouseY in top until top + CELL_HEIGHT
            ) hovered = entry
        }
        graphics.disableScissor()
    }

    fun tooltip(graphics: GuiGraphics, mouseX: Int, mouseY: Int) {
        hovered?.let {
            graphics.renderComponentTooltip(font, listOf(it.resource.name,
                Component.literal(it.quantity)), mouseX, mouseY)
        }
    }

    private fun compact(count: BigInteger): String {
        // Amounts that fit in a Long use the shared formatter. Larger ones are shifted 18 decimal
        // places, rounded to one decimal and given an E suffix, so 1,234.5 × 10^18 is shown as
        // 1234.5E.
        if (count <= BigInteger.valueOf(Long.MAX_VALUE)) return DisplayAmounts.decimal(count.toLong())
        return BigDecimal(count).movePointLeft(18)
            .setScale(1, RoundingMode.HALF_UP).toPlainString() + "E"
    }
}
