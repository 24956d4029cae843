// Stand-in for Minecraft.
package net.minecraft.world.phys

import net.minecraft.core.*

class Vec3(x: Double, y: Double, z: Double)

data class AABB(val minX: Double, val minY: Double, val minZ: Double, val maxX: Double, val maxY: Double, val maxZ: Double)

/**
 * Only the direction is kept in this stub; location, position and inside are dropped.
 */
class BlockHitResult(location: Vec3, val direction: Direction, blockPos: BlockPos, inside: Boolean)
