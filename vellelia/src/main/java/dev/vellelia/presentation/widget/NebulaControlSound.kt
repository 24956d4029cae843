/*
 * Plays the UI button click through the given sound manager at pitch 1.0 and volume 0.25, and only
 * while the control sounds preference is on.
 */
package dev.vellelia.presentation.widget

import dev.vellelia.presentation.terminal.TerminalPreferences
import net.minecraft.client.resources.sounds.SimpleSoundInstance
import net.minecraft.client.sounds.SoundManager
import net.minecraft.sounds.SoundEvents

object NebulaControlSound {
    fun play(manager: SoundManager) {
        if (TerminalPreferences.controlSounds.get()) manager.play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.0F, 0.25F))
    }
}
