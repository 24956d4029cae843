// Stand-in for Minecraft.
package net.minecraft.world.level.chunk

import net.minecraft.core.*
import net.minecraft.world.level.*
import net.minecraft.world.level.block.*
import net.minecraft.world.level.block.entity.*
import net.minecraft.world.level.block.state.*

class LevelChunk(val level: Level, val pos: ChunkPos) {
  val blockEntities = LinkedHashMap<BlockPos, BlockEntity>()
  private val states = HashMap<BlockPos, BlockState>()
  fun getBlockState(pos: BlockPos) = states[pos] ?: Blocks.AIR.defaultBlockState()
  fun setBlockState(pos: BlockPos, state: BlockState) {
    val old = states.put(pos, state) ?: Blocks.AIR.defaultBlockState()
    val block = state.block
    if (old.block != block) blockEntities.remove(pos)?.setRemoved()
    if (block is BaseEntityBlock) blockEntities[pos]?.let { it.blockState = state } ?: block.newBlockEntity(pos, state)?.let { it.level = level; blockEntities[pos] = it; it.onLoad() }
  }
}
