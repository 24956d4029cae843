/*
 * Builds the settings row that switches creature grouping between species and category, and stores
 * the choice in the terminal preferences.
 */
package dev.vellelia.presentation.creature

import dev.vellelia.presentation.terminal.*
import net.minecraft.network.chat.*
import dev.vellelia.presentation.widget.*

enum class CreatureGrouping { SPECIES, CATEGORY }

class CreatureGroupingControls {
    /**
     * A segment's index is the enum ordinal, so SPECIES is 0 and CATEGORY is 1. Adding an enum
     * entry adds a segment.
     */
    private val choice = NebulaSegmentedControl(224, CreatureGrouping.entries.map { text(it.name.lowercase()) }) {
        TerminalPreferences.creatureGrouping.set(CreatureGrouping.entries[it])
    }

    fun rows(x: Int, y: Int, width: Int) = listOf(NebulaSettingRow(x, y, width, text("grouping"), choice))

    /**
     * Clicks only update the control's own selectedIndex, so call this to sync with a preference
     * that may have changed elsewhere.
     */
    fun refresh() {
        choice.selectedIndex = TerminalPreferences.creatureGrouping.get().ordinal
    }

    private fun text(key: String) = Component.translatable("gui.nexus_storage.settings.creatures.$key")
}
