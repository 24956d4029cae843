/*
 * Provides the themed widgets and drawing helpers used by the terminal screens: a button base, a
 * scrollbar, setting rows and section labels, a segmented control, and helpers for panels,
 * popovers, marks and icons. Panels are drawn as a full border fill with an inner fill one pixel
 * in, and most widgets build on that. A setting row positions and enables its embedded control
 * only through refresh, and it forwards clicks to that control.
 */
package dev.vellelia.presentation.widget

import dev.vellelia.api.resource.*
import net.minecraft.client.gui.*
import net.minecraft.client.gui.narration.*
import net.minecraft.client.sounds.*
import net.minecraft.network.chat.*
import net.minecraft.world.item.*
import net.neoforged.neoforge.fluids.*
import dev.vellelia.presentation.icon.*
import dev.vellelia.presentation.theme.*
import net.minecraft.client.gui.components.*

open class NebulaButton(x: Int, y: Int, width: Int, message: Component, val glyph: NebulaGlyph? = null, private val onPress: () -> Unit) :
    AbstractButton(x, y, width, 20, message) {
    // Switches the border to the accent colour; it has no effect on clicking.
    var selected = false
    // Fills the button with the accent colour, only while it is active, and darkens the label.
    private var emphasis = false

    fun setEmphasis(value: Boolean) { emphasis = value }

    override fun onPress() = onPress.invoke()

    // Every press plays the shared control sound instead of the default click.
    override fun playDownSound(manager: SoundManager) = NebulaControlSound.play(manager)

    override fun renderWidget(graphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {
        NebulaFocus.draw(graphics, x, y, width, height, isFocused, active)
        // Emphasis on an active button comes first, then hover, then the plain surface.
        val fill = if (emphasis && active) NebulaTheme.Accent.primary else if (isHovered) NebulaTheme.Panel.hover else NebulaTheme.Background.surface
        NebulaPanel.draw(graphics, x, y, width, height, fill, if (selected) NebulaTheme.Border.accent else NebulaTheme.Border.default)
        renderLabel(graphics)
    }

    protected open fun renderLabel(graphics: GuiGraphics) {
        // Inactive takes priority over emphasis, so a disabled button with emphasis still shows
        // disabled text.
        val color = if (!active) NebulaTheme.Text.disabled else if (emphasis) NebulaTheme.Accent.dark else NebulaTheme.Text.primary
        glyph?.let { NebulaIcons.draw(graphics, it, x + 6, y + 5, 10, color) }
        // The label starts 20 pixels in when a glyph occupies the left side, otherwise 8, and is
        // centred vertically.
        NebulaTypography.control(graphics, message, x + if (glyph == null) 8 else 20, y + height / 2f, width - 28, color, 0.8f)
    }
}

/**
 * A 6-pixel-wide scrollbar that reports the new offset through scrolled whenever a click or drag
 * moves the thumb to a different position.
 */
class NebulaScrollbar(x: Int, y: Int, height: Int, private val scrolled: (Int) -> Unit) : AbstractWidget(x, y, 6, height, Component.empty()) {
    /**
     * ScrollRange does the clamping and thumb maths; the default range is (0, 1).
     */
    var range = ScrollRange(0, 1)
    var offset = 0
    var dragging = false
        private set
    /**
     * Recomputed on each read, so it follows any change to range.
     */
    private val thumb get() = range.thumbSize(height, 12)

    /**
     * The callback fires only when the clamped target differs from the current offset, and the
     * offset is updated before the callback runs.
     */
    fun move(target: Int) = range.clamp(target).let { if (it != offset) scrolled(it.also { offset = it }) }

    /**
     * A click starts a drag and moves the thumb to the pointer straight away.
     */
    override fun onClick(x: Double, y: Double) {
        dragging = true
        mouseDragged(x, y, 0, .0, .0)
    }

    /**
     * The pointer is treated as the thumb's middle, and the usable track is height minus the
     * thumb. The return value says whether a drag was active, so callers know the event was
     * handled.
     */
    override fun mouseDragged(x: Double, y: Double, button: Int, dx: Double, dy: Double) =
        dragging.also { if (it) move(range.offsetAt(y - this.y - thumb / 2.0, height - thumb)) }

    /**
     * Reports whether a drag was active, then ends it.
     */
    override fun mouseReleased(x: Double, y: Double, button: Int) = dragging.also { dragging = false }

    override fun playDownSound(manager: SoundManager) = Unit

    override fun updateWidgetNarration(output: NarrationElementOutput) = Unit

    override fun renderWidget(graphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {
        graphics.fill(x, y, x + width, y + height, NebulaTheme.Border.subtle)
        // The thumb turns the accent colour while dragged or hovered.
        val top = y + range.thumbStart(offset, height - thumb)
        graphics.fill(x, top, x + width, top + thumb, if (dragging || isHovered) NebulaTheme.Accent.primary else NebulaTheme.Border.strong)
    }
}

/**
 * A 24-pixel-tall row with a label on the left and one control aligned to its right edge.
 */
class NebulaSettingRow(x: Int, y: Int, width: Int, label: Component, val control: AbstractWidget) : AbstractWidget(x, y, width, 24, label) {
    /**
     * The control only copies position, visibility and active state here, so call this after the
     * row moves or changes. A 300-wide row at x 10 puts a 100-wide control at x 202.
     */
    fun refresh() {
        control.x = x + width - control.width - 8
        control.y = y + 2
        control.visible = visible
        control.active = active
    }

    /**
     * Any click in the row is passed to the control, which does its own hit test.
     */
    override fun mouseClicked(x: Double, y: Double, button: Int) = control.mouseClicked(x, y, button)

    override fun updateWidgetNarration(output: NarrationElementOutput) = defaultButtonNarrationText(output)

    override fun renderWidget(graphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {
        // The label's width leaves room for the control plus 24 pixels of padding.
        NebulaTypography.vertical(graphics, message, x + 8, y + 12f, width - control.width - 24, if (active) NebulaTheme.Text.primary else NebulaTheme.Text.disabled, 0.8f)
        control.render(graphics, mouseX, mouseY, partialTick)
    }
}

/**
 * A heading row with a label only; it is set inactive so it takes no clicks.
 */
class NebulaSettingsSection(x: Int, y: Int, width: Int, label: Component) : AbstractWidget(x, y, width, 24, label) {
    init { active = false }

    override fun updateWidgetNarration(output: NarrationElementOutput) = defaultButtonNarrationText(output)

    override fun renderWidget(graphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) =
        NebulaTypography.vertical(graphics, message, x, y + 16f, width, NebulaTheme.Text.tertiary, 0.7f)
}

/**
 * A button split into equal segments, one per label, where a click picks the segment under the
 * pointer.
 */
class NebulaSegmentedControl(width: Int, private val labels: List<Component>, private val select: (Int) -> Unit) :
    NebulaButton(0, 0, width, Component.empty(), onPress = {}) {
    var selectedIndex = 0

    // The index is the pointer's share of the width times the label count. With width 224, 2
    // labels and a click 150 pixels in, 300 / 224 gives 1.
    override fun onClick(x: Double, y: Double) = select(((x - this.x) * labels.size / width).toInt().also { selectedIndex = it })

    override fun renderWidget(graphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {
        NebulaPanel.draw(graphics, x, y, width, height, NebulaTheme.Background.surface, NebulaTheme.Border.default)
        // Integer division can leave a few unused pixels at the right edge; 224 split over 3
        // labels gives 74 each, leaving 2.
        val segment = width / labels.size
        labels.forEachIndexed { i, label ->
            val left = x + i * segment
            if (i == selectedIndex) graphics.fill(left + 1, y + 1, left + segment - 1, y + height - 1, NebulaTheme.Accent.primary)
            NebulaTypography.centered(graphics, label, left + segment / 2f, y + 10f, segment - 4, if (i == selectedIndex) NebulaTheme.Accent.dark else NebulaTheme.Text.secondary, 0.75f)
        }
    }
}

object NebulaCanvas {
    /**
     * Fills the rectangle; each edge is the sum of position and size as floats, rounded down to a
     * whole pixel.
     */
    fun rounded(graphics: GuiGraphics, x: Number, y: Number, width: Number, height: Number, radius: Float, color: Int) =
        graphics.fill(x.toInt(), y.toInt(), (x.toFloat() + width.toFloat()).toInt(), (y.toFloat() + height.toFloat()).toInt(), color)

    /**
     * Draws the same box shifted 1 pixel right and 2 pixels down.
     */
    fun shadow(graphics: GuiGraphics, x: Int, y: Int, width: Int, height: Int, radius: Float) = rounded(graphics, x + 1, y + 2, width, height, radius, 0x50000000)
}

object NebulaPanel {
    fun draw(graphics: GuiGraphics, x: Int, y: Int, width: Int, height: Int, fill: Int, border: Int) {
        // The border fills the whole box first and the inner fill covers all but a one-pixel edge,
        // so the order matters.
        graphics.fill(x, y, x + width, y + height, border)
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, fill)
    }
}

object NebulaPopover {
    fun draw(graphics: GuiGraphics, text: Component, centerX: Int, top: Int, screenWidth: Int, screenHeight: Int) {
        val width = NebulaFonts.font.width(text) + 12
        // Centres on centerX but stays 4 pixels from both screen edges; a popover wider than the
        // screen is pinned at x 4.
        val x = (centerX - width / 2).coerceIn(4, maxOf(4, screenWidth - width - 4))
        NebulaPanel.draw(graphics, x, top, width, 19, NebulaTheme.Background.surface, NebulaTheme.Border.strong)
        graphics.drawString(NebulaFonts.font, text, x + 6, top + 6, NebulaTheme.Text.primary, false)
    }
}

object NebulaMark {
    fun draw(graphics: GuiGraphics, x: Int, y: Int, size: Int) = NebulaPanel.draw(graphics, x, y, size, size, NebulaTheme.Accent.dark, NebulaTheme.Accent.primary)
}

enum class NebulaActionIcon {
    ADD, INSPECT;

    /**
     * Looks up the glyph with the same name and draws it at size 8, offset from the box centre.
     */
    fun draw(graphics: GuiGraphics, x: Int, y: Int, width: Int, height: Int, color: Int) =
        NebulaIcons.draw(graphics, NebulaGlyph.valueOf(name), x + width / 2 - 3, y + height / 2 - 4, 8, color)
}

object NebulaResourceIcon {
    /**
     * An item stack wins over a fluid, and when both are empty nothing is drawn.
     */
    fun draw(graphics: GuiGraphics, item: ItemStack, fluid: FluidStack, x: Int, y: Int, label: String, visual: ResourceVisual?) = when {
        !item.isEmpty -> graphics.renderItem(item, x, y)
        !fluid.isEmpty -> NebulaIcons.draw(graphics, NebulaGlyph.FLUID, x, y, 16, NebulaTheme.Accent.primary)
        else -> Unit
    }
}
