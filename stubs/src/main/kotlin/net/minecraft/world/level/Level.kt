// Stand-in for Minecraft.
package net.minecraft.world.level

import net.minecraft.core.*
import net.minecraft.core.registries.*
import net.minecraft.resources.*
import net.minecraft.world.entity.*
import net.minecraft.world.level.block.*
import net.minecraft.world.level.block.entity.*
import net.minecraft.world.level.block.state.*
import net.minecraft.world.level.chunk.*
import net.neoforged.neoforge.attachment.*
import net.neoforged.neoforge.capabilities.*

data class ChunkPos(val x: Int, val z: Int) { constructor(pos: BlockPos) : this(pos.x shr 4, pos.z shr 4) }

interface BlockGetter { fun getBlockState(pos: BlockPos): BlockState }

interface LevelAccessor : BlockGetter

class Explosion(level: Level, val toBlow: MutableList<BlockPos>)

abstract class Level(private val dimension: ResourceKey<Level>) : AttachmentHolder(), LevelAccessor {
  private val chunks = HashMap<ChunkPos, LevelChunk>()
  val isClientSide = false
  val entities = mutableListOf<Entity>()
  var gameTime = 0L
  var dayTime = 0L
  val isDay get() = dayTime % 24000 < 12000
  fun dimension() = dimension
  fun registryAccess() = RegistryAccess.EMPTY
  fun hasChunkAt(pos: BlockPos) = ChunkPos(pos) in chunks
  fun getChunkAt(pos: BlockPos) = ChunkPos(pos).let { chunks.getOrPut(it) { LevelChunk(this, it) } }
  override fun getBlockState(pos: BlockPos) = getChunkAt(pos).getBlockState(pos)
  fun getBlockEntity(pos: BlockPos) = getChunkAt(pos).blockEntities[pos]
  fun setBlock(pos: BlockPos, state: BlockState, flags: Int) = getChunkAt(pos).setBlockState(pos, state, false) != null
  fun setBlockAndUpdate(pos: BlockPos, state: BlockState) = setBlock(pos, state, 3)
  fun removeBlock(pos: BlockPos, isMoving: Boolean) = setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState())
  fun addFreshEntity(entity: Entity) = entities.add(entity)
  fun canSeeSky(pos: BlockPos) = (pos.y until 320).all { getBlockState(BlockPos(pos.x, it, pos.z)).`is`(Blocks.AIR) }
  fun invalidateCapabilities(pos: BlockPos) {}
  fun <T, C> getCapability(capability: BlockCapability<T, C>, pos: BlockPos, context: C) = capability.getCapability(this, pos, null, null, context)
  protected fun tickBlockEntities() = chunks.values.flatMap { it.blockEntities.values }.forEach {
    (it.blockState.block as? BaseEntityBlock)?.getTicker(this, it.blockState, it.type as BlockEntityType<BlockEntity>)?.tick(this, it.blockPos, it.blockState, it)
  }
  companion object { val OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld")) }
}
