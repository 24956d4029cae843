// Stand-in for Minecraft.
package net.minecraft.world.entity.player

import com.mojang.authlib.*
import net.minecraft.core.*
import net.minecraft.world.entity.*
import net.minecraft.world.inventory.*
import net.minecraft.world.item.*
import net.minecraft.world.level.*

abstract class Player(level: Level, pos: BlockPos, yRot: Float, val gameProfile: GameProfile) : LivingEntity(EntityType.PLAYER, level) {
  val inventory = Inventory(this)
  lateinit var containerMenu: AbstractContainerMenu
  val mainHandItem get() = inventory.items[0]
  init { uuid = gameProfile.id; setPos(pos.x + .5, pos.y.toDouble(), pos.z + .5); this.yRot = yRot }
  fun mayBuild() = true
  fun mayInteract(level: Level, pos: BlockPos) = true
  // Only level 0 is granted in this stub; Minecraft checks the player's real permission level.
  fun hasPermissions(level: Int) = level < 1
}

class Inventory(val player: Player) {
  val items = MutableList(36) { ItemStack.EMPTY }
  fun getItem(slot: Int) = items[slot]
  fun setItem(slot: Int, stack: ItemStack) { items[slot] = stack }
  fun add(stack: ItemStack) = items.indexOfFirst { it.isEmpty }.takeIf { it >= 0 }?.let { items[it] = stack.copy(); stack.count = 0 } != null
}
