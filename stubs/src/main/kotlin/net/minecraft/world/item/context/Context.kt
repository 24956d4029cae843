// Stand-in for Minecraft.
package net.minecraft.world.item.context

import net.minecraft.core.*
import net.minecraft.world.*
import net.minecraft.world.entity.player.*
import net.minecraft.world.item.*
import net.minecraft.world.level.*
import net.minecraft.world.phys.*

class BlockPlaceContext(level: Level, player: Player?, hand: InteractionHand, itemInHand: ItemStack, hit: BlockHitResult) {
  val clickedFace = hit.direction
  // A null player throws in this stub; Minecraft gives NORTH.
  val horizontalDirection = Direction.Plane.HORIZONTAL.elementAt(Math.round(player!!.yRot / 90) and 3)
}
