// Stand-in for Minecraft.
package net.minecraft.server

import net.minecraft.core.*
import net.minecraft.resources.*
import net.minecraft.server.level.*
import net.minecraft.server.players.*
import net.minecraft.world.item.crafting.*
import net.minecraft.world.level.*

open class MinecraftServer {
  private val thread = Thread.currentThread()
  private val overworld = ServerLevel(this, Level.OVERWORLD)
  var tickCount = 0
  val playerList = PlayerList(this)
  val recipeManager = RecipeManager()
  val isSameThread get() = Thread.currentThread() === thread
  // Only the overworld exists here, while Minecraft also has the Nether and the End.
  val allLevels get() = listOf(overworld)
  fun getLevel(dimension: ResourceKey<Level>) = overworld.takeIf { dimension == Level.OVERWORLD }
  fun overworld() = overworld
  fun registryAccess() = RegistryAccess
}
