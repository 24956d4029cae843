/*
 * Slotless container menu for editing a monitor wall's layout. On the server, open refreshes the
 * clicked panel's wall and resolves the root panel. It then writes the position, the root, a fresh
 * session id, the layout revision and the visible layout so the client can build a matching menu.
 * configure applies an incoming layout to the root panel only after permission, session and
 * validity checks pass. It reports the outcome through one synced data slot, which is read back as
 * status.
 */
package dev.vellelia.infrastructure.menu

import dev.vellelia.domain.monitoring.MonitorLayout
import dev.vellelia.domain.network.NetworkPermission
import dev.vellelia.infrastructure.block.MonitorPanelBlockEntity
import dev.vellelia.infrastructure.monitoring.MonitorLayoutCodec
import dev.vellelia.infrastructure.network.MonitorLayoutPayload
import dev.vellelia.infrastructure.network.NetworkAuthorization
import dev.vellelia.infrastructure.registry.NebulaMenus

import java.util.UUID

import net.minecraft.core.BlockPos
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.InteractionResult
import net.minecraft.world.SimpleMenuProvider
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.inventory.ClickType
import net.minecraft.world.inventory.SimpleContainerData
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.Level

class MonitorEditorMenu(
  id: Int,
  inventory: Inventory,
  val position: BlockPos,
  val root: BlockPos,
  val session: UUID,
  val revision: Long,
  val initial: MonitorLayout,
) : AbstractContainerMenu(NebulaMenus.monitorEditor.get(), id) {
  private val level = inventory.player.level()
  private val panel = level.getBlockEntity(position)
  private val target = level.getBlockEntity(root)
  /**
   * Slot 0 holds the configure outcome: 0 before any attempt, 1 when the root panel accepts the
   * layout, 2 when it rejects it.
   */
  private val result = SimpleContainerData(1)

  init {
    addDataSlots(result)
  }

  val status: Int
    get() = result.get(0)

  override fun stillValid(player: Player): Boolean {
    // The client copy always reports valid, so only the server runs the checks. There the wall is
    // refreshed first so the checks compare against its current root and size.
    if (level.isClientSide) return true
    (panel as? MonitorPanelBlockEntity)?.refreshWall()
    // Fails if access was lost, either block entity was unloaded or replaced, the wall's root or
    // size no longer matches the opened layout, or the player is more than 8 blocks from the panel
    // centre (64 is 8 squared).
    return NetworkAuthorization.permits(player, level, root) &&
      player.isAlive &&
      player.level() === level &&
      this.panel is MonitorPanelBlockEntity &&
      this.target is MonitorPanelBlockEntity &&
      level.hasChunkAt(position) &&
      level.hasChunkAt(root) &&
      level.getBlockEntity(position) === this.panel &&
      level.getBlockEntity(root) === this.target &&
      this.panel.wall.root == root &&
      this.panel.wall.width == initial.width &&
      this.panel.wall.height == initial.height &&
      player.distanceToSqr(
        position.x + .5,
        position.y + .5,
        position.z + .5,
      ) <= 64.0
  }

  /**
   * Clicks and shift-moves do nothing because the menu has no slots.
   */
  override fun clicked(
    slot: Int,
    button: Int,
    type: ClickType,
    player: Player,
  ) = Unit

  override fun quickMoveStack(
    player: Player,
    index: Int,
  ): ItemStack = ItemStack.EMPTY

  fun configure(
    player: Player,
    payload: MonitorLayoutPayload,
  ) {
    // The menu id and session must both match this instance, so a payload aimed at an earlier
    // editor is dropped. CONFIGURE permission is required beyond plain access.
    if (!NetworkAuthorization.permits(player, level, root, NetworkPermission.CONFIGURE) ||
      payload.menu != containerId ||
      payload.session != session ||
      !stillValid(player) ||
      !player.mayBuild() ||
      !player.mayInteract(level, position)
    ) {
      return
    }
    // The cast holds because stillValid has just confirmed target is a MonitorPanelBlockEntity.
    // The payload revision is passed to the panel along with the layout.
    result[0] = if ((target as MonitorPanelBlockEntity).configure(payload.revision, payload.layout)) {
      1
    } else {
      2
    }
    // Sends the updated status slot to the client straight away.
    broadcastChanges()
  }

  companion object {
    fun open(
      level: Level,
      position: BlockPos,
      player: Player,
    ): InteractionResult {
      // Only the server opens the menu, and the client simply returns the sided result.
      if (player is ServerPlayer) {
        if (!NetworkAuthorization.permits(player, level, position)) return InteractionResult.FAIL
        val panel = level.getBlockEntity(position) as? MonitorPanelBlockEntity
          ?: return InteractionResult.FAIL
        panel.refreshWall()
        // Editing targets the wall's root panel, which may not be the panel that was clicked.
        val target = level.getBlockEntity(panel.wall.root) as? MonitorPanelBlockEntity
          ?: return InteractionResult.FAIL
        val layout = target.visibleLayout()
        val session = UUID.randomUUID()
        player.openMenu(
          SimpleMenuProvider({ menu, inventory, _ ->
            MonitorEditorMenu(
              menu,
              inventory,
              position,
              target.blockPos,
              session,
              target.layoutRevision,
              layout,
            )
          }, Component.translatable("gui.nexus_storage.monitor_editor.title")),
        ) { buffer ->
          buffer.writeBlockPos(position)
          // The client rebuilds the menu from these values, so the order of the writes is part of
          // the data format.
          buffer.writeBlockPos(target.blockPos)
          buffer.writeUUID(session)
          buffer.writeLong(target.layoutRevision)
          MonitorLayoutCodec.write(buffer, layout)
        }
      }
      return InteractionResult.sidedSuccess(level.isClientSide)
    }
  }
}
