/*
 * Drives the client terminal and monitor editor screens in one fixture world, clicking at offsets
 * from the screen's corner and filling edit boxes. The terminal part walks through tabs in order:
 * it lists a stick from an injected interface snapshot, requests and confirms a job, installs a
 * crafting table, then changes settings. The second part edits a two-panel monitor layout, copies
 * it to the other panel by save and load, and checks that the editor closes when a panel is
 * removed.
 */
package dev.vellelia.terminal

import dev.vellelia.NebulaFixture
import dev.vellelia.infrastructure.block.*
import dev.vellelia.infrastructure.external.*
import dev.vellelia.infrastructure.menu.*
import dev.vellelia.infrastructure.network.*
import dev.vellelia.infrastructure.registry.*
import dev.vellelia.presentation.terminal.*
import dev.vellelia.presentation.widget.*
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.*
import net.minecraft.client.gui.components.*
import net.minecraft.core.BlockPos
import net.minecraft.world.item.*
import net.neoforged.neoforge.items.ItemStackHandler
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class TerminalTest {
  /**
   * Reading server first makes the fixture boot before the client instance is fetched.
   */
  private val mc = NebulaFixture.server.let { Minecraft.getInstance() }
  private val screen get() = mc.screen as NebulaContainerScreen<*>
  private fun at(x: Int) = BlockPos(x, 64, 0)
  /**
   * Offsets count from the screen's left and top edges; the added .5 lands inside the pixel.
   */
  private fun click(x: Int, y: Int) = screen.run { mouseClicked(leftPos + x + .5, topPos + y + .5, 0) }
  private inline fun <reified T> widgets() = mc.screen!!.children.filterIsInstance<T>()
  /**
   * Presses the last button among the screen's children.
   */
  private fun press() = widgets<NebulaButton>().last().onPress()

  @Test
  fun terminalAndMonitor() = NebulaFixture.run {
    NebulaBlocks.run { listOf(controller, server, terminal, externalInterface) }.forEachIndexed { i, b -> place(at(3000 + i), b.get()) }
    val host = level.getBlockEntity(at(3001)) as ServerBlockEntity
    (level.getBlockEntity(at(3003)) as ExternalInterfaceBlockEntity).snapshot = ExternalInventorySnapshot(0, mapOf(), listOf(NativeExternalInventory(level, at(3000),
      CertifiedItemStorage(host, ItemStackHandler(1).apply { setStackInSlot(0, ItemStack(Items.STICK)) }, dev.vellelia.api.platform.ItemResourceCodec(level.registryAccess())))))
    val user = player("t", at(3002))
    NebulaTerminalMenu.open(level, at(3002), user)
    assertTrue(GuiGraphics().also { screen.render(it, 0, 0, 0f) }.drawn.containsAll(listOf("Online", "1  minecraft:stick")))
    click(20, 86)
    widgets<EditBox>()[0].value = "minecraft:stick"
    // Each pass enters a quantity, clicks the request control, ticks the screen and presses the
    // last button, first with 1 and then with 5.
    listOf("1", "5").forEach { widgets<EditBox>()[1].value = it; click(560, 57); screen.tick(); press() }
    click(560, 57)
    (screen.menu as NebulaTerminalMenu).run { previews += takePreview()!!.copy(part = 1) }
    screen.tick()
    (screen as NebulaTerminalScreen).send(TerminalAction.CONFIRM)
    // One job ends up scheduled and the quantity box reads 1 again.
    assertEquals(listOf(1, "1"), listOf(host.scheduler.views().size, widgets<EditBox>()[1].value))
    click(20, 112)
    user.containerMenu.run { carried = ItemStack(Items.CRAFTING_TABLE); broadcastChanges() }
    // Two clicks while carrying a crafting table, then a release. The table is expected in
    // inventory slot 2, with Bay 8 drawn.
    repeat(2) { click(140, 60) }
    screen.run { mouseReleased(leftPos + 60.5, topPos + 350.5, 0) }
    assertEquals(listOf(Items.CRAFTING_TABLE, true), listOf(user.inventory.getItem(2).item, "Bay 8" in GuiGraphics().also { screen.render(it, 0, 0, 0f) }.drawn))
    click(20, 216)
    // Exactly one new sound is expected from the clicks and drag that follow.
    val sounds = mc.soundManager.played.size + 1
    click(617, 95)
    click(480, 235)
    screen.run { mouseClicked(leftPos + 663.0, topPos + 117.0, 0); mouseDragged(leftPos + 663.0, topPos + 339.0, 0, .0, 222.0) }
    // Expected: the second setting row is inactive, the first reads Off and is hidden after the
    // drag, and the screen is 1920 wide.
    assertEquals(listOf(false, "Off", false, 1920, sounds), widgets<NebulaSettingRow>().let { listOf(it[1].active, it[0].control.message.string, it[0].visible) } + screen.width + mc.soundManager.played.size)
    val owner = player("tm", at(3500))
    repeat(2) { place(at(3500 + it), NebulaBlocks.monitorPanel.get(), owner) }
    MonitorEditorMenu.open(level, at(3500), owner)
    val menu = owner.containerMenu as MonitorEditorMenu
    widgets<EditBox>()[0].value = "north"
    // The client editor carries the server's session, and each press raises status, first to 1 and
    // then to 2.
    assertEquals(listOf(menu.session, 1, 2), (mc.player!!.containerMenu as MonitorEditorMenu).run { listOf(session) + List(2) { press(); status } })
    val saved = level.getBlockEntity(at(3500))!!.saveWithoutMetadata(level.registryAccess())
    val other = level.getBlockEntity(at(3501)) as MonitorPanelBlockEntity
    other.loadWithComponents(saved, level.registryAccess())
    // The copied panel shows revision 1, with north in the first tile and an empty second tile.
    assertEquals(listOf(1L, listOf("north", "")), listOf(other.layoutRevision, other.visibleLayout().tiles))
    level.removeBlock(at(3501), false)
    // Removing one panel makes the owner's editor menu invalid.
    assertFalse(menu.stillValid(owner))
  }
}
