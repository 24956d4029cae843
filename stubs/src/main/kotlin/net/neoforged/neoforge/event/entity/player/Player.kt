// Stand-in for NeoForge.
package net.neoforged.neoforge.event.entity.player

import net.minecraft.core.*
import net.minecraft.world.entity.*
import net.minecraft.world.entity.player.*
import net.neoforged.bus.api.*
import net.neoforged.neoforge.event.entity.*

abstract class PlayerEvent(override val entity: Player) : EntityEvent(entity) {
  class PlayerLoggedInEvent(player: Player) : PlayerEvent(player)
}
class AttackEntityEvent(player: Player, val target: Entity) : PlayerEvent(player), ICancellableEvent
object PlayerInteractEvent {
  class RightClickBlock(player: Player, val pos: BlockPos) : PlayerEvent(player), ICancellableEvent { val level get() = entity.level() }
}
