// Stand-in for Minecraft.
package net.minecraft.world.level.block.state

import net.minecraft.core.*
import net.minecraft.world.*
import net.minecraft.world.entity.player.*
import net.minecraft.world.level.*
import net.minecraft.world.level.block.*
import net.minecraft.world.level.block.state.properties.*
import net.minecraft.world.phys.*
import net.minecraft.world.phys.shapes.*

abstract class BlockBehaviour {
  open fun rotate(state: BlockState, rotation: Rotation) = state
  open fun mirror(state: BlockState, mirror: Mirror) = state
  open fun getShape(state: BlockState, level: BlockGetter, position: BlockPos, context: CollisionContext) = Shapes.block()
  open fun useWithoutItem(state: BlockState, level: Level, pos: BlockPos, player: Player, hitResult: BlockHitResult) = InteractionResult.PASS
  class Properties {
    /**
     * The strength is ignored in this stub.
     */
    fun strength(strength: Float) = this
    companion object { fun of() = Properties() }
  }
}

data class BlockState(val block: Block, private val values: Map<Property<*>, Comparable<*>>) {
  fun <T : Comparable<T>> getValue(property: Property<T>) = values.getValue(property) as T
  /**
   * A property the block never declared is added in this stub, where Minecraft throws.
   */
  fun <T : Comparable<T>> setValue(property: Property<T>, value: T) = copy(values = values + (property to value))
  fun `is`(block: Block) = this.block === block
}

class StateDefinition<S>(private val first: S) {
  fun any() = first
  class Builder<O, S> {
    val properties = mutableListOf<Property<*>>()
    fun add(vararg properties: Property<*>) = apply { this.properties += properties }
  }
}
