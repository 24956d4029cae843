/*
 * Exposes a fluid handler on terminal nodes by forwarding to the first external interface in the
 * same network that has one. It also clears cached capabilities at a position when the block there
 * is broken.
 */
package dev.vellelia.infrastructure.tank

import dev.vellelia.domain.network.*
import dev.vellelia.infrastructure.block.*
import dev.vellelia.infrastructure.network.*
import dev.vellelia.infrastructure.registry.*
import net.minecraft.world.level.*
import net.neoforged.neoforge.capabilities.*
import net.neoforged.neoforge.event.level.*

object NebulaTankAccess {
    fun register(event: RegisterCapabilitiesEvent) = event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, NebulaBlockEntities.node.get()) { node, _ ->
        val level = node.level!!
        // Non-terminal roles, and positions with no network, give null, so no handler is exposed.
        // Among the interfaces, the first one in the network's iteration order that has a fluid
        // handler wins.
        level.networkNodes(node.blockPos)?.takeIf { node.role == NodeRole.TERMINAL }
            ?.firstNotNullOfOrNull { if (it is ExternalInterfaceBlockEntity) level.getCapability(Capabilities.FluidHandler.BLOCK, it.blockPos, null) else null }
    }

    // The event level is cast to Level before invalidating.
    fun breaking(event: BlockEvent.BreakEvent) = (event.level as Level).invalidateCapabilities(event.pos)
}
