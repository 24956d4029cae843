// Stand-in for Minecraft.
package net.minecraft.world.level.block

import net.minecraft.core.*
import net.minecraft.core.registries.*
import net.minecraft.resources.*
import net.minecraft.world.entity.*
import net.minecraft.world.item.*
import net.minecraft.world.item.context.*
import net.minecraft.world.level.*
import net.minecraft.world.level.block.entity.*
import net.minecraft.world.level.block.state.*
import net.minecraft.world.phys.*
import net.minecraft.world.phys.shapes.*

open class Block(properties: BlockBehaviour.Properties) : BlockBehaviour() {
  val stateDefinition = StateDefinition(BlockState(this, StateDefinition.Builder<Block, BlockState>().also(::createBlockStateDefinition).properties.associateWith { it.possibleValues[0] }))
  private var defaultState = stateDefinition.any()
  protected open fun createBlockStateDefinition(builder: StateDefinition.Builder<Block, BlockState>) {}
  protected fun registerDefaultState(state: BlockState) { defaultState = state }
  fun defaultBlockState() = defaultState
  open fun getStateForPlacement(context: BlockPlaceContext) = defaultState
  open fun setPlacedBy(level: Level, pos: BlockPos, state: BlockState, placer: LivingEntity?, stack: ItemStack) {}
  companion object {
    const val UPDATE_CLIENTS = 2
    fun popResource(level: Level, pos: BlockPos, stack: ItemStack) = Unit // this host has no item entities
    fun box(x1: Double, y1: Double, z1: Double, x2: Double, y2: Double, z2: Double) = VoxelShape(listOf(AABB(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16)))
  }
}

abstract class BaseEntityBlock(properties: BlockBehaviour.Properties) : Block(properties) {
  abstract fun newBlockEntity(pos: BlockPos, state: BlockState): BlockEntity?
  open fun <T : BlockEntity> getTicker(level: Level, state: BlockState, type: BlockEntityType<T>): BlockEntityTicker<T>? = null
}

object Blocks {
  private fun block(name: String) = Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), Block(BlockBehaviour.Properties()))
  val AIR = block("air")
  val CRAFTING_TABLE = block("crafting_table")
  /**
   * A plain Block with no block entity in this stub, unlike Minecraft's furnace.
   */
  val FURNACE = block("furnace")
}

enum class Rotation {
  /**
   * COUNTERCLOCKWISE_90 is absent in this stub.
   */
  NONE, CLOCKWISE_90, CLOCKWISE_180;
  fun rotate(d: Direction) = Direction.Plane.HORIZONTAL.toList().let { it[(it.indexOf(d) + ordinal) % 4] }
}

enum class Mirror {
  /**
   * NONE and LEFT_RIGHT are absent in this stub.
   */
  FRONT_BACK;
  fun getRotation(d: Direction) = if (d.stepX != 0) Rotation.CLOCKWISE_180 else Rotation.NONE
}
