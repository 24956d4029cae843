// Stand-in for Minecraft.
package net.minecraft.world.phys.shapes

import net.minecraft.world.phys.*

class VoxelShape(private val boxes: List<AABB>) { fun toAabbs() = boxes }

object Shapes {
  fun block() = VoxelShape(listOf(AABB(0.0, 0.0, 0.0, 1.0, 1.0, 1.0)))
  /**
   * Boxes are only joined, not merged.
   */
  fun or(first: VoxelShape, vararg others: VoxelShape) = VoxelShape(first.toAabbs() + others.flatMap { it.toAabbs() })
}

interface CollisionContext { companion object { fun empty() = object : CollisionContext {} } }
