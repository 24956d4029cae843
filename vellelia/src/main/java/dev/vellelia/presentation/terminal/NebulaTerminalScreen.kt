/*
 * A client screen for the storage terminal, with a sidebar that switches between modes. The
 * current mode decides which widgets init builds, and changing the mode or filter reruns init so
 * the widget set is rebuilt from scratch. Drawing reads text rows from the menu state, keyed by
 * the mode name or a resource type name, and the host bays copy the state's machines every frame.
 * Player actions go to the server as TerminalActionPayload, carrying the current resource text and
 * quantity. The screen forces its own GUI scale while open and restores the earlier scale when it
 * is removed.
 */
package dev.vellelia.presentation.terminal

import dev.vellelia.api.resource.*
import dev.vellelia.infrastructure.menu.*
import dev.vellelia.presentation.icon.*
import dev.vellelia.presentation.theme.*
import java.util.*
import net.minecraft.client.gui.*
import net.minecraft.client.gui.components.*
import net.minecraft.network.chat.*
import net.minecraft.world.entity.player.*
import net.minecraft.world.inventory.*
import net.minecraft.world.item.*
import net.neoforged.neoforge.network.*
import dev.vellelia.infrastructure.network.*
import dev.vellelia.infrastructure.network.TerminalMode.*
import dev.vellelia.presentation.widget.*

class NebulaTerminalScreen(menu: NebulaTerminalMenu, inventory: Inventory, title: Component) : NebulaContainerScreen<NebulaTerminalMenu>(menu, inventory, title) {
    // Survives each reinit, because init reads it rather than resetting it.
    private var mode = STORAGE
    // Null means all resource types are shown; clicking the active filter again clears it.
    private var filter: ResourceTypeId? = null
    private var resource = ""
    // Kept as raw text from the box; send turns any non-number into 0.
    private var quantity = "1"
    // Filled only in HOST mode and cleared on every init, so in other modes it is empty and
    // renderBg has no bays to update.
    private val bays = mutableListOf<NebulaHardwareBay>()
    private val settings = TerminalSettingsPanel()
    private val popover = NebulaStatusPopover()
    // The gesture handler shares the bay list and gets callbacks to send actions, mark one bay as
    // selected, find the slot index under a point (null when none), and click a slot as a pickup.
    private val gestures = MachineBayGestures(menu, bays, ::send, { bays.forEachIndexed { i, bay -> bay.selected = i == it } }, { x, y ->
        menu.slots.indexOfFirst { isHovering(it.x, it.y, 16, 16, x, y) }.takeIf { it >= 0 }
    }) { slotClicked(menu.slots[it], it, 0, ClickType.PICKUP) }

    init { imageWidth = 688; imageHeight = 432 }

    // When both are given, id wins over stream. Every payload carries the current resource text
    // and parsed quantity, so a quantity of "12a" is sent as 0.
    fun send(action: TerminalAction, id: UUID? = null, stream: UUID? = null, part: Int = 0) =
        PacketDistributor.sendToServer(TerminalActionPayload(action, id ?: stream, part, resource, quantity.toLongOrNull() ?: 0))

    // Sets the text used by the next send; the quantity box only shows it once init rebuilds the
    // box.
    fun useQuantity(amount: Long) { quantity = "$amount" }

    override fun init() {
        // The scale is fitted before the scaled size is read, so width and height already match
        // the new scale when super.init centres the panel.
        NebulaScreenScale.fit(minecraft!!, imageWidth, imageHeight)
        width = minecraft!!.window.guiScaledWidth
        height = minecraft!!.window.guiScaledHeight
        super.init()
        // Bays are recreated by each init, so the list must not keep widgets from the previous
        // layout.
        bays.clear()
        // Sidebar entries sit 26 pixels apart, starting at y 52. MACHINES and NETWORK get a
        // sidebar entry but no widgets of their own.
        listOf(STORAGE, CRAFTING, HOST, MACHINES, JOBS, NETWORK, SETTINGS).forEachIndexed { i, tab ->
            addRenderableWidget(NebulaSidebarItem(leftPos + 8, topPos + 52 + i * 26, 116, tab, text("mode.${tab.name.lowercase()}")) { select(tab) }).selected = tab == mode
        }
        val x = leftPos + 132
        val y = topPos + 52
        when (mode) {
            // One filter button per resource type, placed 24 pixels apart by ordinal.
            STORAGE -> ResourceTypeId.entries.forEach { type ->
                addRenderableWidget(NebulaFilterIconButton(x + type.ordinal * 24, y, text("filter.${type.name.lowercase()}"), {
                    // Clicking the selected type resets the filter to null. For example, clicking
                    // FLUID twice goes back to showing all types.
                    filter = type.takeIf { it != filter }
                    // Rebuilds the widgets so each button's selected flag reflects the new filter.
                    select(mode)
                }, NebulaGlyph.valueOf(type.name))).selected = filter == type
            }
            CRAFTING -> {
                // The resource and quantity boxes share the same row, at y 52.
                box(x, 300, "resource", resource) { resource = it }
                box(x + 310, 100, "quantity", quantity) { quantity = it }
                addRenderableWidget(NebulaButton(x + 420, y, 110, text("craft.preview"), NebulaGlyph.CRAFT) { send(TerminalAction.CRAFT) })
            }
            // Eight bays in two rows of four, spaced 131 pixels across and 58 down. Bay 5, for
            // example, sits in column 1, row 1 and is labelled 6.
            HOST -> repeat(8) { i ->
                bays += addRenderableWidget(NebulaHardwareBay(x + i % 4 * 131, y + i / 4 * 58) { gestures.activate(i) })
                bays[i].label = Component.translatable("gui.nexus_storage.host.bay", i + 1)
            }
            // Only the first 11 jobs get buttons, matching the 11 lines renderBg draws. Each job
            // row's text is parsed as a UUID when its button is clicked.
            JOBS -> menu.state.rows["JOBS"].orEmpty().take(11).forEachIndexed { i, job ->
                addRenderableWidget(NebulaIconButton(x + 520, y + 24 + i * 18, 16, NebulaActionIcon.INSPECT, text("job.inspect")) { send(TerminalAction.INSPECT, UUID.fromString(job)) })
            }
            // The settings panel gets callbacks to rebuild this screen and to jump to NETWORK
            // mode, and it is refreshed once after its widgets are added.
            SETTINGS -> settings.widgets(leftPos, topPos, { init(minecraft!!, width, height) }, { select(NETWORK) }).forEach(::addRenderableWidget).also { settings.update(true) }
            else -> Unit
        }
    }

    // Every box sits on the row at y 52 and accepts at most 128 characters.
    private fun box(x: Int, width: Int, key: String, value: String, changed: (String) -> Unit) =
        addRenderableWidget(EditBox(font, x, topPos + 52, width, 18, text("craft.$key"))).apply { setMaxLength(128); this.value = value; setResponder(changed) }

    // init(minecraft, width, height) clears all widgets and calls init again, so every mode switch
    // rebuilds the whole layout and refits the scale.
    private fun select(next: TerminalMode) {
        mode = next
        init(minecraft!!, width, height)
    }

    private fun text(key: String) = Component.translatable("gui.nexus_storage.$key")

    override fun renderBg(graphics: GuiGraphics, partialTick: Float, mouseX: Int, mouseY: Int) {
        val state = menu.state
        NebulaSurface.draw(graphics, leftPos, topPos, imageWidth, imageHeight)
        NebulaIdentityHeader.draw(graphics, leftPos, topPos, imageWidth, title, text("mode.${mode.name.lowercase()}"), text(if (state.online) "status.online" else "status.offline"), state.online)
        // STORAGE merges the rows of every type that passes the filter, keyed by type name. Other
        // modes read the single list keyed by the mode's own name.
        val tabs = if (mode == STORAGE) ResourceTypeId.entries.filter { filter == null || it == filter }.map { it.name } else listOf(mode.name)
        // Draws at most 11 lines, 18 pixels apart; extra rows are cut off, not scrolled.
        tabs.flatMap { state.rows[it].orEmpty() }.take(11).forEachIndexed { i, line ->
            NebulaTypography.draw(graphics, Component.literal(line), leftPos + 132, topPos + 81 + i * 18, 380, NebulaTheme.Text.primary, 0.8f)
        }
        bays.forEachIndexed { i, bay ->
            val machine = state.machines?.getOrNull(i)
            bay.item = machine?.item ?: ItemStack.EMPTY
            bay.`protected` = machine?.busy == true
        }
        // Refreshed every frame so the panel follows changes made outside it.
        if (mode == SETTINGS) settings.update(true)
    }

    override fun renderLabels(graphics: GuiGraphics, mouseX: Int, mouseY: Int) = Unit

    override fun render(graphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {
        super.render(graphics, mouseX, mouseY, partialTick)
        // Popovers are drawn after super.render so they sit on top of the widgets.
        children.filterIsInstance<NebulaFilterIconButton>().forEach { it.renderPopover(graphics, width, height) }
        popover.render(graphics, menu.state.rows["NETWORK"].orEmpty().map(Component::literal), mouseX, mouseY, leftPos, topPos, imageWidth, width, height)
    }

    override fun tick() {
        gestures.tick()
        // Only a preview whose part is 0 opens the preview screen, and this screen is passed into
        // it.
        menu.takePreview()?.takeIf { it.part == 0 }?.let { minecraft!!.setScreen(NebulaCraftPreviewScreen(this, it)) }
    }

    // In HOST mode the gesture handler gets the first chance at a click; normal slot handling runs
    // only if it declines.
    override fun mouseClicked(x: Double, y: Double, button: Int) = mode == HOST && gestures.click(x, y, button, hasShiftDown()) || super.mouseClicked(x, y, button)

    override fun mouseReleased(x: Double, y: Double, button: Int) =
        mode == HOST && gestures.release(x, y, button) || mode == SETTINGS && settings.release(x, y, button) || super.mouseReleased(x, y, button)

    override fun mouseDragged(x: Double, y: Double, button: Int, dragX: Double, dragY: Double) =
        mode == SETTINGS && settings.drag(x, y, button, dragX, dragY) || super.mouseDragged(x, y, button, dragX, dragY)

    // Outside SETTINGS mode, scrolling returns false without calling super.
    override fun mouseScrolled(x: Double, y: Double, scrollX: Double, scrollY: Double) = mode == SETTINGS && settings.scroll(x, y, scrollY)

    // Puts back the GUI scale saved by the first fit call.
    override fun removed() = NebulaScreenScale.restore(minecraft!!)
}
