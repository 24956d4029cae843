/*
 * Registers a fluid handler on the external interface that forwards to the block the interface
 * faces, queried from the side that touches the interface. It returns null when the faced block is
 * another node.
 */
package dev.vellelia.infrastructure.fluid

import dev.vellelia.infrastructure.block.*
import dev.vellelia.infrastructure.registry.*
import net.neoforged.neoforge.capabilities.*

object StorageFluidCapability {
    fun register(event: RegisterCapabilitiesEvent) = event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, NebulaBlockEntities.externalInterface.get()) { node, _ ->
        val target = node.blockPos.relative(node.facing) // not into a node: that could recurse
        node.level!!.takeIf { it.getBlockEntity(target) !is NebulaNodeBlockEntity }?.getCapability(Capabilities.FluidHandler.BLOCK, target, node.facing.opposite)
    }
}
