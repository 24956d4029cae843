/*
 * Defines the client's terminal preferences as a config spec, and changes the game window's GUI
 * scale so the terminal fits. All values are defined on one builder and the spec is built last, so
 * any new value must be defined before spec. The scale helper remembers the window's scale on the
 * first fit and puts it back on restore.
 */
package dev.vellelia.presentation.terminal

import dev.vellelia.presentation.creature.*
import dev.vellelia.presentation.icon.*
import dev.vellelia.presentation.theme.*
import net.minecraft.client.*
import net.neoforged.fml.*
import net.neoforged.neoforge.common.*

object TerminalPreferences {
    private val builder = ModConfigSpec.Builder()
    val controlSounds = builder.define("control_sounds", true)
    // Pairs each setting key with its value so the toggles can be listed in order. control_sounds
    // reuses the value defined above instead of defining the key twice.
    val switches = listOf("control_sounds" to controlSounds, "sync_jei" to builder.define("sync_jei", false), "craft_tanks" to builder.define("craft_tanks", false))
    val font = builder.defineEnum("font", NebulaFonts.Choice.SMOOTH)
    val icons = builder.defineEnum("icons", IconStyle.LINE)
    val interfaceScale = builder.defineEnum("interface_scale", NebulaInterfaceScale.AUTO)
    val creatureGrouping = builder.defineEnum("creature_grouping", CreatureGrouping.SPECIES)
    val spec: ModConfigSpec = builder.build()

    // Flips a boolean setting and writes it back, so false becomes true.
    fun toggle(setting: ModConfigSpec.BooleanValue) = setting.set(!setting.get())

    fun selectFont(choice: NebulaFonts.Choice) = font.set(choice)

    fun selectIcons(style: IconStyle) = icons.set(style)

    fun selectScale(scale: NebulaInterfaceScale) = interfaceScale.set(scale)
}

// AUTO: the largest scale that fits.
enum class NebulaInterfaceScale(val label: String) { AUTO("Auto"), SMALL("1×"), MEDIUM("2×"), LARGE("3×") }

object NebulaScreenScale {
    /**
     * The scale from before the first fit; null means there is nothing to restore.
     */
    private var saved: Double? = null

    fun fit(minecraft: Minecraft, width: Int, height: Int) = minecraft.window.run {
        // Only the first fit saves the scale, so repeated inits do not overwrite the player's
        // scale with the forced one.
        saved = saved ?: guiScale
        // The largest whole scale at which the panel fits, never below 1. A 1920x1080 window with
        // a 688x432 panel gives min(2, 2) = 2.
        val largest = minOf(this.width / width, this.height / height).coerceAtLeast(1)
        // The ordinal doubles as the scale factor: SMALL is 1, MEDIUM 2 and LARGE 3. AUTO (0), or
        // any choice above largest, falls back to largest, so LARGE on a window where largest is 2
        // uses 2.
        guiScale = (TerminalPreferences.interfaceScale.get().ordinal.takeIf { it in 1..largest } ?: largest).toDouble()
    }

    fun restore(minecraft: Minecraft) {
        // Returns without changing anything if no scale was saved.
        minecraft.window.guiScale = saved ?: return
        saved = null
    }
}

object SearchOverlayBridge {
    /**
     * Checked against the mod list on every read, not cached.
     */
    val available get() = ModList.get().isLoaded("jei")
}
