// Stand-in for NeoForge.
package net.neoforged.neoforge.capabilities

import net.minecraft.core.*
import net.minecraft.world.level.block.entity.*
import net.neoforged.bus.api.Event

import net.neoforged.neoforge.fluids.capability.IFluidHandler
import net.neoforged.neoforge.items.IItemHandler

class BlockCapability<T, C> {
  val providers = mutableListOf<(BlockEntity, C) -> T?>()
}
object Capabilities {
  object ItemHandler { val BLOCK = BlockCapability<IItemHandler, Direction?>() }
  object FluidHandler { val BLOCK = BlockCapability<IFluidHandler, Direction?>() }
  object EnergyStorage { val BLOCK = BlockCapability<net.neoforged.neoforge.energy.EnergyStorage, Direction?>() }
}
class RegisterCapabilitiesEvent : Event() {
  fun <T, C, BE : BlockEntity> registerBlockEntity(capability: BlockCapability<T, C>, type: BlockEntityType<BE>, provider: (BE, C) -> T?) =
    capability.providers.add { entity, context -> if (entity.type === type) provider(entity as BE, context) else null }
}
