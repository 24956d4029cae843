// Stand-in for NeoForge.
package net.neoforged.neoforge.event.level

import net.minecraft.core.*
import net.minecraft.nbt.*
import net.minecraft.world.entity.*
import net.minecraft.world.entity.player.*
import net.minecraft.world.level.*
import net.minecraft.world.level.chunk.*
import net.neoforged.bus.api.*

abstract class BlockEvent(val level: LevelAccessor, val pos: BlockPos) : Event() {
  class BreakEvent(level: Level, pos: BlockPos, val player: Player) : BlockEvent(level, pos), ICancellableEvent
  class EntityPlaceEvent(level: LevelAccessor, pos: BlockPos, val entity: Entity?) : BlockEvent(level, pos), ICancellableEvent
}

abstract class ChunkEvent(val chunk: LevelChunk) : Event() {
  class Load(chunk: LevelChunk) : ChunkEvent(chunk)
  class Unload(chunk: LevelChunk) : ChunkEvent(chunk)
}

/**
 * The level and data are dropped in this stub, so handlers cannot read or add to the saved tag.
 */
object ChunkDataEvent { class Save(chunk: LevelChunk, level: LevelAccessor, data: CompoundTag) : ChunkEvent(chunk) }

object ExplosionEvent { class Detonate(val level: Level, val affectedBlocks: MutableList<BlockPos>) : Event() }
