// Stand-in for Minecraft.
package net.minecraft.world.level.material

import net.minecraft.core.Registry
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.resources.ResourceLocation

class Fluid
object Fluids {
  val EMPTY = Registry.register(BuiltInRegistries.FLUID, ResourceLocation.withDefaultNamespace("empty"), Fluid())
}
