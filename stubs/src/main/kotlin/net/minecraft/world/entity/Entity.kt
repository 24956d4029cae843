// Stand-in for Minecraft.
package net.minecraft.world.entity

import net.minecraft.core.*
import net.minecraft.nbt.*
import net.minecraft.resources.*
import net.minecraft.world.entity.player.*
import net.minecraft.world.level.*
import java.util.*
import kotlin.math.*

open class Entity(val type: EntityType<*>, private val level: Level) {
  var uuid = UUID.randomUUID()
  private var x = 0.0; private var y = 0.0; private var z = 0.0
  var yRot = 0F
  // Always true in this stub, unlike Minecraft, where removed or dead entities report false.
  val isAlive = true
  val persistentData = CompoundTag()
  fun level() = level
  fun setPos(x: Double, y: Double, z: Double) { this.x = x; this.y = y; this.z = z }
  fun blockPosition() = BlockPos(floor(x).toInt(), floor(y).toInt(), floor(z).toInt())
  fun distanceToSqr(x: Double, y: Double, z: Double) = listOf(this.x - x, this.y - y, this.z - z).sumOf { it * it }
}
open class LivingEntity(type: EntityType<*>, level: Level) : Entity(type, level)
class Mob(type: EntityType<*>, level: Level) : LivingEntity(type, level)

class EntityType<T : Entity>(private val id: ResourceLocation) {
  companion object {
    val PLAYER = EntityType<Player>(ResourceLocation.withDefaultNamespace("player"))
    fun getKey(type: EntityType<*>) = type.id
  }
}
