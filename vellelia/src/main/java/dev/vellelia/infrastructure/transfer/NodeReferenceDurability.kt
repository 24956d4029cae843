/*
 * Queues node block entities whose "nexus"-prefixed saved fields must reach disk (controllers,
 * portable storage nodes, and nodes whose block state supports wireless sockets). On flush, it
 * forces each affected chunk to be written and reads it back to check those fields were stored.
 * Entries are keyed by position: mark adds, forget removes, and flush drains the queue chunk by
 * chunk on the server thread.
 */
package dev.vellelia.infrastructure.transfer

import dev.vellelia.api.platform.LoadedBlockAccess
import dev.vellelia.domain.network.NodeRole
import dev.vellelia.infrastructure.block.NebulaNodeBlockEntity
import dev.vellelia.infrastructure.block.PortableStorageNode
import dev.vellelia.infrastructure.wireless.WirelessSockets
import net.minecraft.core.BlockPos
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.Tag
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.level.ChunkPos

internal class NodeReferenceDurability {
    /**
     * The linked map keeps insertion order and holds one entry per position, so marking again
     * replaces the earlier entity.
     */
    private val pending = linkedMapOf<BlockPos, NebulaNodeBlockEntity>()

    fun mark(node: NebulaNodeBlockEntity) {
        if (node.role == NodeRole.CONTROLLER || node is PortableStorageNode || WirelessSockets.supports(node.blockState)) {
            pending[node.blockPos.immutable()] = node
        }
    }

    fun forget(node: NebulaNodeBlockEntity) {
        // The identity check stops a stale entity from dropping a replacement queued at the same
        // position.
        if (pending[node.blockPos] === node) pending.remove(node.blockPos)
    }

    fun flush(level: ServerLevel) {
        if (pending.isEmpty()) return
        check(level.server.isSameThread)
        // The toList snapshot is needed because forget mutates pending during iteration. Grouping
        // gives one write per chunk; three nodes in one chunk cause a single save.
        pending.values.toList().groupBy { ChunkPos(it.blockPos) }.forEach { (_, nodes) ->
            val live = nodes.filter { !it.isRemoved && LoadedBlockAccess.entity(level, it.blockPos) === it }
            if (live.isNotEmpty()) {
                val expected = live.associate { node ->
                    val payload = node.saveWithoutMetadata(level.registryAccess())
                    // Values are copied so that later changes to the node cannot alter the
                    // expected snapshot.
                    node to payload.allKeys.filter { it.startsWith("nexus") }.associateWith { payload.get(it)!!.copy() }
                }
                OwnerChunkPersistence.save(level, live.first().blockPos)
                val chunk = checkNotNull(OwnerChunkPersistence.read(level, live.first().blockPos)) { "Nebula reference chunk was not persisted" }
                val saved = chunk.getList("block_entities", Tag.TAG_COMPOUND.toInt()).associate {
                    val entry = it as CompoundTag
                    BlockPos(entry.getInt("x"), entry.getInt("y"), entry.getInt("z")) to entry
                }
                expected.forEach { (node, fields) ->
                    val entry = saved[node.blockPos]
                    // A node passes only if both the stored entry and a fresh save still equal the
                    // captured values; otherwise the check throws.
                    check(!node.isRemoved && LoadedBlockAccess.entity(level, node.blockPos) === node && entry != null && fields.all { (key, value) ->
                        entry.get(key) == value && node.saveWithoutMetadata(level.registryAccess()).get(key) == value
                    }) { "Nebula owner reference was not persisted at ${node.blockPos}" }
                }
            }
            // Non-live nodes are dropped too. If a check throws, groups not yet processed stay
            // pending.
            nodes.forEach(::forget)
        }
    }
}
