// Stand-in for Minecraft.
package net.minecraft.world.level

import net.minecraft.core.*
import net.minecraft.core.registries.*
import net.minecraft.resources.*
import net.minecraft.world.level.block.*
import net.minecraft.world.level.block.entity.*
import net.minecraft.world.level.block.state.*
import net.minecraft.world.level.chunk.*
import net.neoforged.neoforge.attachment.*
import net.neoforged.neoforge.capabilities.*

data class ChunkPos(val x: Int, val z: Int) { constructor(pos: BlockPos) : this(pos.x shr 4, pos.z shr 4) }

interface BlockGetter

interface LevelAccessor : BlockGetter

abstract class Level(private val dimension: ResourceKey<Level>) : AttachmentHolder(), LevelAccessor {
  private val chunks = HashMap<ChunkPos, LevelChunk>()
  val isClientSide = false
  var gameTime = 0L
  var dayTime = 0L
  val isDay get() = dayTime % 24000 < 12000
  fun dimension() = dimension
  fun registryAccess() = RegistryAccess
  fun hasChunkAt(pos: BlockPos) = ChunkPos(pos) in chunks
  fun getChunkAt(pos: BlockPos) = ChunkPos(pos).let { chunks.getOrPut(it) { LevelChunk(this, it) } }
  fun getBlockState(pos: BlockPos) = getChunkAt(pos).getBlockState(pos)
  fun getBlockEntity(pos: BlockPos) = getChunkAt(pos).blockEntities[pos]
  /**
   * Flags are ignored in this stub; Minecraft uses them to choose neighbour updates and client
   * sync.
   */
  fun setBlock(pos: BlockPos, state: BlockState, flags: Int) = getChunkAt(pos).setBlockState(pos, state)
  fun setBlockAndUpdate(pos: BlockPos, state: BlockState) = setBlock(pos, state, 3)
  fun removeBlock(pos: BlockPos, isMoving: Boolean) = setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState())
  /**
   * Any non-air block above cuts off the sky in this stub, unlike Minecraft, which goes by sky
   * light.
   */
  fun canSeeSky(pos: BlockPos) = (pos.y until 320).all { getBlockState(BlockPos(pos.x, it, pos.z)).`is`(Blocks.AIR) }
  fun invalidateCapabilities(pos: BlockPos) {}
  fun <T, C> getCapability(capability: BlockCapability<T, C>, pos: BlockPos, context: C) = getBlockEntity(pos)?.let { entity -> capability.providers.firstNotNullOfOrNull { it(entity, context) } }
  fun tick() { gameTime++; dayTime++; chunks.values.flatMap { it.blockEntities.values }.forEach {
    (it.blockState.block as? BaseEntityBlock)?.getTicker(this, it.blockState, it.type as BlockEntityType<BlockEntity>)?.tick(this, it.blockPos, it.blockState, it)
  } }
  companion object { val OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld")) }
}
