/*
 * A client screen for editing a monitor layout's tile texts. It copies the menu's initial tiles
 * and lays out one text box per tile in a grid. Save sends the edited layout to the server along
 * with the menu's container id, session and revision. A status value on the menu then shows
 * whether the save went through or was stale.
 */
package dev.vellelia.presentation.monitor

import dev.vellelia.infrastructure.menu.*
import dev.vellelia.infrastructure.network.*
import dev.vellelia.presentation.theme.*
import net.minecraft.client.gui.*
import net.minecraft.client.gui.components.*
import net.minecraft.client.gui.screens.inventory.*
import net.minecraft.network.chat.*
import net.minecraft.world.entity.player.*
import net.neoforged.neoforge.network.*
import dev.vellelia.presentation.widget.*

class MonitorEditorScreen(menu: MonitorEditorMenu, inventory: Inventory, title: Component) : AbstractContainerScreen<MonitorEditorMenu>(menu, inventory, title) {
    // A mutable copy, so edits never touch menu.initial. Because init rebuilds the boxes from this
    // list, edits survive a resize.
    private val tiles = menu.initial.tiles.toMutableList()

    init { imageWidth = 240; imageHeight = 200 }

    override fun init() {
        super.init()
        val columns = menu.initial.width
        // Tiles fill rows left to right, width tiles per row. With 4 columns each box is 48 wide
        // (200/4 - 2), and tile 5 lands in column 1, row 1, at 50 pixels right and 22 down from
        // the first box.
        tiles.forEachIndexed { i, tile ->
            addRenderableWidget(EditBox(font, leftPos + 20 + i % columns * (200 / columns), topPos + 24 + i / columns * 22, 200 / columns - 2, 18, text("tile"))).apply {
                value = tile
                setResponder { tiles[i] = it }
            }
        }
        addRenderableWidget(NebulaButton(leftPos + 170, topPos + 149, 50, text("save")) {
            PacketDistributor.sendToServer(MonitorLayoutPayload(menu.containerId, menu.session, menu.revision, menu.initial.copy(tiles = tiles)))
        })
    }

    private fun text(key: String) = Component.translatable("gui.nexus_storage.monitor_editor.$key")

    override fun renderBg(graphics: GuiGraphics, partialTick: Float, mouseX: Int, mouseY: Int) =
        NebulaPanel.draw(graphics, leftPos, topPos, imageWidth, imageHeight, NebulaTheme.Background.base, NebulaTheme.Border.subtle)

    override fun renderLabels(graphics: GuiGraphics, mouseX: Int, mouseY: Int) {
        graphics.drawString(font, title, 12, 8, NebulaTheme.Text.primary, false)
        // Status 1 shows saved and any other positive value shows stale; 0 or below shows nothing.
        if (menu.status > 0) graphics.drawString(font, text(if (menu.status == 1) "saved" else "stale"), 20, 180, NebulaTheme.Text.secondary, false)
    }
}
