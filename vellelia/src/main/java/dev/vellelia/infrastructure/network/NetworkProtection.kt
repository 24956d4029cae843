/*
 * Guards storage networks against players without permission. networkNodes finds the network that
 * contains a position. NetworkAuthorization.permits grants access to operators, to anyone when no
 * node has an owner, and to a player who owns a node or holds a grant at or above the needed
 * permission. NetworkProtection cancels placements next to a network and breaking or
 * right-clicking its blocks, and removes every node from explosions.
 */
package dev.vellelia.infrastructure.network

import dev.vellelia.domain.network.*
import dev.vellelia.infrastructure.block.*
import dev.vellelia.infrastructure.registry.*
import net.minecraft.core.*
import net.minecraft.world.entity.player.*
import net.minecraft.world.level.*
import net.neoforged.neoforge.event.entity.player.*
import net.neoforged.neoforge.event.level.*

fun Level.networkNodes(pos: BlockPos) = getData(NebulaAttachments.topology).let { it.networkAt(pos)?.nodes?.mapNotNull(it::entity) }

object NetworkAuthorization {
    fun permits(player: Player, level: Level, pos: BlockPos, permission: NetworkPermission = NetworkPermission.USE): Boolean {
        // A position that is not a node belongs to no network, so it is always permitted.
        val nodes = level.networkNodes(pos) ?: return true
        return player.hasPermissions(2) || nodes.all { it.owner == null } ||
            nodes.any { it.owner == player.uuid || (it.grants[player.uuid] ?: return@any false) >= permission }
    }
}

object NetworkProtection {
    /**
     * Checks all six neighbours, so placing a block against any node needs CONFIGURE permission on
     * that node's network.
     */
    fun placing(event: BlockEvent.EntityPlaceEvent) {
        val player = event.entity as? Player ?: return
        event.isCanceled = Direction.entries.any { !permits(player, event.level, event.pos.relative(it)) }
    }

    fun breaking(event: BlockEvent.BreakEvent) { event.isCanceled = !permits(event.player, event.level, event.pos) }
    fun interacting(event: PlayerInteractEvent.RightClickBlock) {
        // External interfaces need CONFIGURE permission, and other blocks need USE.
        val permission = if (event.level.getBlockState(event.pos).block is ExternalInterfaceBlock) NetworkPermission.CONFIGURE else NetworkPermission.USE
        event.isCanceled = !permits(event.entity, event.level, event.pos, permission)
    }
    fun exploding(event: ExplosionEvent.Detonate) = event.affectedBlocks.removeIf(event.level.getData(NebulaAttachments.topology).entities::containsKey)

    private fun permits(player: Player, level: LevelAccessor, pos: BlockPos, permission: NetworkPermission = NetworkPermission.CONFIGURE) =
        NetworkAuthorization.permits(player, level as Level, pos, permission)
}
