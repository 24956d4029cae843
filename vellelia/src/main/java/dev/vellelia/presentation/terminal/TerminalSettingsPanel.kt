/*
 * Builds and drives a scrollable settings list for the terminal screen. widgets() creates every
 * row and the scrollbar, and it must run before update, scroll, drag or release, because those
 * read the lateinit controls. update copies the current preference values into the controls,
 * enables rows whose dependency is present, and places an eight-row window at the scroll offset.
 * Control callbacks write user choices back to TerminalPreferences, while wheel and drag input
 * move the scrollbar, whose callback re-runs update(true).
 */
package dev.vellelia.presentation.terminal

import dev.vellelia.presentation.creature.CreatureGroupingControls
import dev.vellelia.presentation.icon.IconStyle
import dev.vellelia.presentation.icon.NebulaGlyph
import dev.vellelia.presentation.theme.NebulaFonts
import dev.vellelia.presentation.widget.NebulaButton
import dev.vellelia.presentation.widget.NebulaScrollbar
import dev.vellelia.presentation.widget.NebulaSegmentedControl
import dev.vellelia.presentation.widget.NebulaSettingRow
import dev.vellelia.presentation.widget.NebulaSettingsSection
import dev.vellelia.presentation.widget.NebulaToggle
import dev.vellelia.presentation.widget.ScrollRange
import net.minecraft.client.gui.components.AbstractWidget
import net.minecraft.client.gui.components.Tooltip
import net.minecraft.network.chat.Component
import net.minecraft.network.chat.MutableComponent
import net.neoforged.fml.ModList
import java.time.Duration
import java.util.Locale

/**
 * The terminal's settings tab: labelled switches and segmented choices in a
 * grouped, scrollable panel.
 */
class TerminalSettingsPanel {

    private lateinit var fontChoice: NebulaSegmentedControl
    private lateinit var scaleChoice: NebulaSegmentedControl
    private lateinit var iconChoice: NebulaSegmentedControl
    /**
     * Every widget in display order, sections included; a row's index here decides its vertical
     * slot.
     */
    private val rows = mutableListOf<AbstractWidget>()
    /**
     * Toggle rows only, kept in the same order as TerminalPreferences.switches so update can pair
     * them by index.
     */
    private val switches = mutableListOf<NebulaSettingRow>()
    private lateinit var scrollbar: NebulaScrollbar
    /** Top-left corner of the settings list, used for row layout and the wheel hit test. */
    private var top = 0
    private var left = 0

    private val pitch = 28
    private val visibleRows = 8

    /** Builds every widget for the tab, returned in one flat list; positions and visibility are set by [update]. */
    fun widgets(x: Int, y: Int, rescale: () -> Unit, security: () -> Unit): List<AbstractWidget> {
        // Read before the scrollbar is replaced so that a rebuild, such as after a rescale, keeps
        // the scroll position; it starts at 0 on the first call.
        val previousOffset = if (::scrollbar.isInitialized) scrollbar.offset else 0
        left = x + 132
        top = y + 64
        rows.clear()
        switches.clear()
        // Shadows the field, so rows sit 8 pixels right of section headers, because section()
        // reads the field value x + 132.
        val left = left + 8
        val width = 512

        section("general")
        // Each row starts at top; update moves it to its real slot.
        TerminalPreferences.switches.forEach { (key, setting) ->
            val row = NebulaSettingRow(
                left, top, width, text("$key.label"),
                NebulaToggle { TerminalPreferences.toggle(setting) },
            )
            row.tooltip = Tooltip.create(text("$key.hint"))
            row.setTooltipDelay(Duration.ofMillis(300))
            switches += row
            rows += row
        }
        // Segment i maps to entries[i], and update sets selectedIndex from ordinal, so labels must
        // follow the enum order.
        fontChoice = NebulaSegmentedControl(
            224, NebulaFonts.Choice.entries.map { text("font.${it.name.lowercase()}") },
        ) { TerminalPreferences.selectFont(NebulaFonts.Choice.entries[it]) }
        iconChoice = NebulaSegmentedControl(
            224, IconStyle.entries.map { text("icons.${it.name.lowercase()}") },
        ) { TerminalPreferences.selectIcons(IconStyle.entries[it]) }
        rows += NebulaSettingRow(left, top, width, text("font.label"), fontChoice)
        rows += NebulaSettingRow(left, top, width, text("icons.label"), iconChoice)
        scaleChoice = NebulaSegmentedControl(
            224, NebulaInterfaceScale.entries.map { Component.literal(it.label) },
        ) { TerminalPreferences.selectScale(NebulaInterfaceScale.entries[it]); rescale() }
        rows += NebulaSettingRow(left, top, width, text("scale.label"), scaleChoice).apply {
            tooltip = Tooltip.create(text("scale.hint"))
            setTooltipDelay(Duration.ofMillis(300))
        }

        section("creatures")
        rows += creatures.rows(left, top, width)

        section("security")
        rows += NebulaSettingRow(
            left, top, width, text("security.label"),
            NebulaButton(0, 0, 224, text("security.open"), NebulaGlyph.SHIELD, security),
        )

        // The scrollbar is 8 rows × 28 = 224 pixels tall, at x + 662, just inside the right edge
        // of the 536-wide area.
        scrollbar = NebulaScrollbar(this.left + 536 - 6, top, pitch * visibleRows) {
            update(true)
        }
        scrollbar.range = ScrollRange(rows.size, visibleRows)
        // Keeps the previous scroll position, clamped to the new, possibly shorter, range.
        scrollbar.offset = scrollbar.range.clamp(previousOffset)
        return rows + scrollbar
    }

    private val creatures = CreatureGroupingControls()

    fun update(visible: Boolean) {
        creatures.refresh()
        // Checks each toggle against its stored value. A row whose dependency is missing is left
        // inactive: sync_jei needs the search overlay, and craft_tanks needs the mekanism mod.
        switches.forEachIndexed { index, row ->
            val (key, setting) = TerminalPreferences.switches[index]
            val toggle = row.control as NebulaToggle
            toggle.checked = setting.get()
            row.active = when (key) {
                "sync_jei" -> SearchOverlayBridge.available
                "craft_tanks" -> ModList.get().isLoaded("mekanism")
                else -> true
            }
        }
        fontChoice.selectedIndex = TerminalPreferences.font.get().ordinal
        iconChoice.selectedIndex = TerminalPreferences.icons.get().ordinal
        scaleChoice.selectedIndex = TerminalPreferences.interfaceScale.get().ordinal

        // Offset 2 puts row 3 at top + 28 and shows rows 2 to 9; rows outside the window are
        // hidden, even though their y lies off the panel.
        rows.forEachIndexed { index, row ->
            row.y = top + (index - scrollbar.offset) * pitch
            row.visible = visible && index >= scrollbar.offset && index < scrollbar.offset + visibleRows
            (row as? NebulaSettingRow)?.refresh()
        }
        // The scrollbar is hidden unless its range has a positive maximum, and scroll() then
        // ignores the wheel.
        scrollbar.visible = visible && scrollbar.range.maximum > 0
    }

    /** Wheel over the panel scrolls the list. */
    fun scroll(x: Double, y: Double, delta: Double): Boolean {
        // The hit box is 536 × 224 from the list's top-left corner, and a zero delta is not
        // consumed.
        if (!scrollbar.visible
            || x !in left.toDouble()..(left + 536).toDouble()
            || y !in top.toDouble()..(top + pitch * visibleRows).toDouble()
            || delta == 0.0
        ) return false
        // A positive delta, which is wheel up, lowers the offset by one row.
        scrollbar.move(scrollbar.offset - if (delta > 0) 1 else -1)
        return true
    }

    /** The scrollbar handle keeps following the mouse once grabbed. */
    fun drag(x: Double, y: Double, button: Int, dx: Double, dy: Double): Boolean =
        if (scrollbar.visible && scrollbar.dragging) scrollbar.mouseDragged(x, y, button, dx, dy) else false

    /**
     * This skips the visibility check, so a drag that began before the panel was hidden still
     * ends.
     */
    fun release(x: Double, y: Double, button: Int): Boolean =
        if (scrollbar.dragging) scrollbar.mouseReleased(x, y, button) else false

    // -- Helpers -------------------------------------------------------------

    private fun text(key: String): MutableComponent =
        Component.translatable("gui.nexus_storage.settings.$key")

    private fun section(key: String) {
        // Uses the field left, unlike rows, and a narrower 520 width.
        rows += NebulaSettingsSection(left, top, 520, text("section.$key"))
    }
}
