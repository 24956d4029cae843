// Stand-in for Minecraft.
package net.minecraft.world.level.block.state.properties

import net.minecraft.core.*

open class Property<T : Comparable<T>>(name: String, val possibleValues: List<T>)

class BooleanProperty(name: String) : Property<Boolean>(name, listOf(true, false)) { companion object { fun create(name: String) = BooleanProperty(name) } }

object BlockStateProperties {
  val POWERED = BooleanProperty.create("powered")
  val FACING = Property("facing", Direction.entries)
  val HORIZONTAL_FACING = Property("facing", Direction.Plane.HORIZONTAL.toList())
}
