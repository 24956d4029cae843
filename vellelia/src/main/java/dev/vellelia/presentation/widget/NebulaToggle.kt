/*
 * Renders an on/off pill switch whose knob slides to the right when checked. Setting checked also
 * swaps the message to a translated enabled or disabled text. An inactive toggle uses muted
 * colours whatever its state.
 */
package dev.vellelia.presentation.widget

import dev.vellelia.presentation.theme.NebulaTheme
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.network.chat.Component

/** Pill toggle whose message also states enabled or disabled. */
class NebulaToggle(pressed: () -> Unit) : NebulaButton(0, 0, 28, Component.empty(), onPress = pressed) {
    init {
        // Overrides the button height after the superclass constructor has run.
        height = 14
    }

    /**
     * The initializer does not run the setter, so the message stays empty until checked is first
     * assigned.
     */
    var checked: Boolean = false
        set(value) {
            field = value
            message =
                Component.translatable(
                    if (value) "gui.nexus_storage.enabled" else "gui.nexus_storage.disabled",
                )
        }

    override fun renderWidget(graphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {
        // Ring radius is 8.5 for the 14 px height, just outside the pill.
        NebulaFocus.draw(graphics, x, y, width, height, isFocused, active, height / 2f + 1.5f)
        val trackColor =
            when {
                // Inactive is checked before checked, so a disabled toggle never shows the accent.
                !active -> NebulaTheme.Border.subtle
                checked -> NebulaTheme.Accent.primary
                else -> NebulaTheme.Panel.hover
            }
        NebulaCanvas.rounded(graphics, x, y, width, height, height / 2f, trackColor)
        val knobSize = height - 4
        // The knob is 10 px with 2 px insets. At width 28 it sits at x + 16 when checked and at x
        // + 2 otherwise.
        val knobX = if (checked) x + width - knobSize - 2f else x + 2f
        NebulaCanvas.rounded(
            graphics,
            knobX,
            y + 2f,
            knobSize,
            knobSize,
            knobSize / 2f,
            when {
                !active -> NebulaTheme.Text.disabled
                checked -> NebulaTheme.Accent.dark
                else -> NebulaTheme.Text.secondary
            },
        )
    }
}
