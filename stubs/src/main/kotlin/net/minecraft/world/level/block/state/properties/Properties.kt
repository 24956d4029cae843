// Stand-in for Minecraft.
package net.minecraft.world.level.block.state.properties

import net.minecraft.core.*

class Property<T : Comparable<T>>(val possibleValues: List<T>)

/**
 * The name is ignored, unlike Minecraft.
 */
object BooleanProperty { fun create(name: String) = Property(listOf(true, false)) }

object BlockStateProperties {
  val POWERED = BooleanProperty.create("powered")
  val FACING = Property(Direction.entries)
  val HORIZONTAL_FACING = Property(Direction.Plane.HORIZONTAL.toList())
}
