// Stand-in for NeoForge.
package net.neoforged.neoforge.fluids

import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.network.chat.Component
import net.minecraft.world.level.material.*

class FluidStack(val fluid: Fluid, val amount: Int) {
  val isEmpty get() = fluid === Fluids.EMPTY || amount <= 0
  val hoverName get() = Component.translatable("fluid_type.${BuiltInRegistries.FLUID.getKey(fluid)}".replace(':', '.'))
  companion object { val EMPTY = FluidStack(Fluids.EMPTY, 0) }
}
