/*
 * Collects monitor panel entities from each chunk as it loads. On the following post-tick, every
 * collected panel recomputes its wall and the set is emptied. The same tick flushes each level's
 * topology durability tracker.
 */
package dev.vellelia.infrastructure.block

import dev.vellelia.infrastructure.registry.*
import net.minecraft.world.level.chunk.*
import net.neoforged.neoforge.event.level.*
import net.neoforged.neoforge.event.tick.*

object LoadedStructures {
    private val walls = mutableSetOf<MonitorPanelBlockEntity>()

    fun loaded(event: ChunkEvent.Load) = (event.chunk as LevelChunk).blockEntities.values.filterIsInstanceTo(walls)

    fun tick(event: ServerTickEvent.Post) {
        walls.forEach(MonitorPanelBlockEntity::refreshWall)
        walls.clear()
        event.server.allLevels.forEach { it.getData(NebulaAttachments.topology).durability.flush(it) }
    }
}
