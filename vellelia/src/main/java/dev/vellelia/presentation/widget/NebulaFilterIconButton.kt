/*
 * A 20-pixel square toggle button that draws an optional glyph in place of text and adds a toggle
 * hint to its narration. Selection shows as an accent color plus a small dot in the top-right
 * corner. renderPopover has to be called every frame by the owner, since it times how long the
 * pointer rests on the button before showing the message as a popover.
 */
package dev.vellelia.presentation.widget

import dev.vellelia.presentation.icon.NebulaGlyph
import dev.vellelia.presentation.icon.NebulaIcons
import dev.vellelia.presentation.theme.NebulaTheme
import net.minecraft.Util
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.narration.NarratedElementType
import net.minecraft.client.gui.narration.NarrationElementOutput
import net.minecraft.network.chat.Component

open class NebulaFilterIconButton(
    x: Int,
    y: Int,
    label: Component,
    pressed: () -> Unit,
    private val symbol: NebulaGlyph? = null
) : NebulaButton(x, y, 20, label, onPress = pressed) {
    /**
     * Millisecond time at which the current hover began, or null when not hovered. It is cleared
     * whenever the button is hidden or unhovered, so each new hover restarts the delay.
     */
    private var hoverStart: Long? = null

    override fun updateWidgetNarration(output: NarrationElementOutput) {
        super.updateWidgetNarration(output)
        output.add(NarratedElementType.HINT, Component.translatable("gui.nexus_storage.filter.toggle_hint"))
    }

    fun renderPopover(graphics: GuiGraphics, screenWidth: Int, screenHeight: Int) {
        if (!visible || !isHovered) {
            hoverStart = null
            return
        }
        val now = Util.getMillis()
        // The first hovered frame stores now as the start time. With a start of 1000, the popover
        // shows from 1300 onward.
        val start = hoverStart ?: now.also { hoverStart = it }
        if (now - start >= 300L) {
            // The popover is anchored at the button's horizontal centre, 4 pixels below its bottom
            // edge, and the screen size is passed along with it.
            NebulaPopover.draw(graphics, message, x + width / 2, y + height + 4, screenWidth, screenHeight)
        }
    }
    /**
     * Open so subclasses can replace the glyph drawing. The glyph is inset 2 pixels on each side,
     * which gives a 16-pixel icon on the 20-pixel button.
     */
    protected open fun drawIcon(graphics: GuiGraphics, color: Int) {
        symbol?.let { NebulaIcons.draw(graphics, it, x + 2f, y + 2f, width - 4f, color) }
    }

    override fun renderLabel(graphics: GuiGraphics) {
        // The inactive case is checked first, so a selected but inactive button still shows the
        // disabled color.
        val color = when {
            !active -> NebulaTheme.Text.disabled
            selected -> NebulaTheme.Accent.primary
            else -> NebulaTheme.Text.secondary
        }
        drawIcon(graphics, color)
        if (selected) NebulaCanvas.rounded(graphics, x + width - 5f, y + 2f, 2f, 2f, 1f, if (active) NebulaTheme.Accent.bright else NebulaTheme.Text.disabled)
    }
}
