// Stand-in for NeoForge.
package net.neoforged.neoforge.event.entity

import net.minecraft.world.entity.*
import net.neoforged.bus.api.*

abstract class EntityEvent(open val entity: Entity) : Event()
class EntityJoinLevelEvent(entity: Entity) : EntityEvent(entity)
