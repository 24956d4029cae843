/*
 * Writes one loaded chunk to storage synchronously and reads stored chunk data back. save
 * serializes the chunk and posts the NeoForge save event so listeners can add to the payload. It
 * then waits for the write and flushes the worker. read blocks for the stored tag and returns null
 * if none exists.
 */
package dev.vellelia.infrastructure.transfer

import dev.vellelia.api.platform.LoadedBlockAccess
import net.minecraft.core.BlockPos
import net.minecraft.nbt.CompoundTag
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.level.ChunkPos
import net.minecraft.world.level.chunk.storage.ChunkSerializer
import net.neoforged.neoforge.common.NeoForge
import net.neoforged.neoforge.event.level.ChunkDataEvent

internal object OwnerChunkPersistence {
    /** Must run on the server thread while the chunk at [position] is loaded. */
    fun save(level: ServerLevel, position: BlockPos) {
        // shr 4 turns block coordinates into chunk coordinates, so x=37 maps to chunk 2.
        check(level.server.isSameThread && level.chunkSource.hasChunk(position.x shr 4, position.z shr 4))
        val chunk = LoadedBlockAccess.chunk(level, position) ?: error("Resource owner chunk is no longer loaded")
        val payload = ChunkSerializer.write(level, chunk)
        NeoForge.EVENT_BUS.post(ChunkDataEvent.Save(chunk, level, payload))
        // join blocks the server thread until the write completes.
        level.chunkSource.chunkMap.write(chunk.pos, payload).join()
        level.chunkSource.chunkMap.flushWorker()
    }

    fun read(level: ServerLevel, position: BlockPos): CompoundTag? =
        level.chunkSource.chunkMap.read(ChunkPos(position)).join().orElse(null)
}
