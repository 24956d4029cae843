// Stand-in for NeoForge.
package net.neoforged.neoforge.event.tick

import net.minecraft.server.*
import net.minecraft.world.entity.*
import net.minecraft.world.level.*
import net.neoforged.bus.api.*
import net.neoforged.neoforge.event.entity.*
import java.util.function.*

object ServerTickEvent { class Post(haveTime: BooleanSupplier, val server: MinecraftServer) : Event() }
object LevelTickEvent { class Post(haveTime: BooleanSupplier, val level: Level) : Event() }
object EntityTickEvent { class Pre(entity: Entity) : EntityEvent(entity), ICancellableEvent }
