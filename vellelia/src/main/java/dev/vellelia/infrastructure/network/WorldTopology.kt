/*
 * Holds the node block entities by position and derives networks from adjacency when asked.
 * networkAt flood-fills from a node through neighbouring node positions, and found.add rejects
 * repeats, so each node is queued once. Example: three nodes in a row with a controller at one end
 * form a single ONLINE network.
 */
package dev.vellelia.infrastructure.network

import dev.vellelia.domain.network.*
import dev.vellelia.infrastructure.block.*
import dev.vellelia.infrastructure.transfer.*
import net.minecraft.core.*

data class NebulaNetwork(val nodes: Set<BlockPos>, val state: NetworkState)

class WorldTopology {
    val entities = HashMap<BlockPos, NebulaNodeBlockEntity>()
    internal val durability = NodeReferenceDurability()

    fun entity(id: BlockPos) = entities[id]

    fun networkAt(pos: BlockPos): NebulaNetwork? {
        if (pos !in entities) return null
        val found = linkedSetOf(pos)
        val queue = ArrayDeque(found)
        while (queue.isNotEmpty()) Direction.entries.map(queue.removeFirst()::relative).filterTo(queue) { it in entities && found.add(it) }
        return NebulaNetwork(found, if (found.any { entities[it]!!.role == NodeRole.CONTROLLER }) NetworkState.ONLINE else NetworkState.OFFLINE)
    }
}
