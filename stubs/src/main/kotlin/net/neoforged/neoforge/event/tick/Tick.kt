// Stand-in for NeoForge.
package net.neoforged.neoforge.event.tick

import net.minecraft.server.*
import net.minecraft.world.entity.*
import net.minecraft.world.level.*
import net.neoforged.bus.api.*
import net.neoforged.neoforge.event.entity.*

object ServerTickEvent { class Post(val server: MinecraftServer) : Event() }
object LevelTickEvent { class Post(val level: Level) : Event() }
object EntityTickEvent { class Pre(entity: Entity) : EntityEvent(entity), ICancellableEvent }
