// Stand-in for Minecraft.
package net.minecraft.world.level.block.entity

import net.minecraft.core.*
import net.minecraft.nbt.*
import net.minecraft.world.level.*
import net.minecraft.world.level.block.*
import net.minecraft.world.level.block.state.*

abstract class BlockEntity(val type: BlockEntityType<*>, val blockPos: BlockPos, var blockState: BlockState) {
  var level: Level? = null
  var isRemoved = false
  open fun onLoad() {}
  open fun setRemoved() { isRemoved = true }
  // Does nothing in this stub; Minecraft marks the chunk unsaved and notifies comparators.
  fun setChanged() {}
  protected open fun saveAdditional(tag: CompoundTag, registries: HolderLookup.Provider) {}
  protected open fun loadAdditional(tag: CompoundTag, registries: HolderLookup.Provider) {}
  fun saveWithoutMetadata(registries: HolderLookup.Provider) = CompoundTag().also { saveAdditional(it, registries) }
  fun loadWithComponents(tag: CompoundTag, registries: HolderLookup.Provider) = loadAdditional(tag, registries)
}

abstract class AbstractFurnaceBlockEntity(type: BlockEntityType<*>, pos: BlockPos, state: BlockState) : BlockEntity(type, pos, state)

class BlockEntityType<T : BlockEntity> {
  fun interface BlockEntitySupplier<T : BlockEntity> { fun create(pos: BlockPos, state: BlockState): T }
  class Builder<T : BlockEntity> {
    fun build(dataType: Any?) = BlockEntityType<T>()
    /**
     * The factory and blocks are dropped in this stub, unlike Minecraft.
     */
    companion object { fun <T : BlockEntity> of(factory: BlockEntitySupplier<out T>, vararg blocks: Block) = Builder<T>() }
  }
}

fun interface BlockEntityTicker<T : BlockEntity> { fun tick(level: Level, pos: BlockPos, state: BlockState, blockEntity: T) }
