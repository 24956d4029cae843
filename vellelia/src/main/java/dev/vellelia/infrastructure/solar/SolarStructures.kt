/*
 * Keeps a shared set of solar-role node entities and turns daylight on them into energy for their
 * networks. Chunk loads add solar nodes and chunk unloads drop the block entities of that chunk.
 * Each level tick prunes removed entities and re-adds solar nodes from that level's topology. The
 * exposure service reads the set every 20 game ticks.
 */
package dev.vellelia.infrastructure.solar

import dev.vellelia.domain.network.*
import dev.vellelia.infrastructure.block.*
import dev.vellelia.infrastructure.network.*
import dev.vellelia.infrastructure.registry.*
import net.minecraft.world.level.chunk.*
import net.neoforged.neoforge.event.level.*
import net.neoforged.neoforge.event.tick.*

object SolarStructures {
    // One set is shared across all levels, so readers have to filter by level.
    val panels = mutableSetOf<NebulaNodeBlockEntity>()

    fun loaded(event: ChunkEvent.Load) {
        (event.chunk as LevelChunk).blockEntities.values.filterIsInstance<NebulaNodeBlockEntity>().filterTo(panels) { it.role == NodeRole.SOLAR }
    }

    fun unloaded(event: ChunkEvent.Unload) = panels.removeAll((event.chunk as LevelChunk).blockEntities.values::contains)

    fun tick(event: LevelTickEvent.Post) {
        panels.removeIf { it.isRemoved }
        event.level.getData(NebulaAttachments.topology).entities.values.filterTo(panels) { it.role == NodeRole.SOLAR }
    }
}

object SolarExposureService {
    fun tick(event: LevelTickEvent.Post) {
        val level = event.level
        // Runs on the server only, in daytime, once every 20 game ticks. For example, gameTime 40
        // passes and 41 returns early.
        if (level.isClientSide || level.gameTime % 20 != 0L || !level.isDay) return
        // A panel counts only when the block above it can see the sky. Each ServerBlockEntity on
        // its network then receives 200 energy, not simulated.
        SolarStructures.panels.filter { it.level === level && level.canSeeSky(it.blockPos.above()) }.forEach { panel ->
            level.networkNodes(panel.blockPos)?.forEach { (it as? ServerBlockEntity)?.energy?.receiveEnergy(200, false) }
        }
    }
}
