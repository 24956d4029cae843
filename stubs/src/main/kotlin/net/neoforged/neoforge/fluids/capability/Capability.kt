// Stand-in for NeoForge.
package net.neoforged.neoforge.fluids.capability

import net.neoforged.neoforge.fluids.FluidStack

/**
 * isFluidValid and drain by amount are absent in this stub.
 */
interface IFluidHandler {
  val tanks: Int
  fun getFluidInTank(tank: Int): FluidStack
  fun getTankCapacity(tank: Int): Int
  fun fill(resource: FluidStack, action: FluidAction): Int
  fun drain(resource: FluidStack, action: FluidAction): FluidStack
  enum class FluidAction { EXECUTE, SIMULATE }
}
