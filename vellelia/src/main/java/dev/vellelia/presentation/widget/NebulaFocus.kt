/*
 * Draws a keyboard focus ring as a muted accent rounded shape. It appears only when the widget is
 * focused and active and the last input came from the keyboard.
 */
package dev.vellelia.presentation.widget

import dev.vellelia.presentation.theme.NebulaTheme
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics

object NebulaFocus {
    fun draw(
        graphics: GuiGraphics,
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        focused: Boolean,
        active: Boolean,
        radius: Float = 4f
    ) {
        if (!focused || !active || !Minecraft.getInstance().lastInputType.isKeyboard) return
        // The ring is 3 pixels wider and taller than the widget. A 20x20 widget at (10, 10) gets a
        // 23x23 shape at (8.5, 8.5).
        val spread = 1.5f
        NebulaCanvas.rounded(
            graphics,
            x - spread,
            y - spread,
            width + spread * 2f,
            height + spread * 2f,
            radius,
            NebulaTheme.Accent.muted
        )
    }
}
