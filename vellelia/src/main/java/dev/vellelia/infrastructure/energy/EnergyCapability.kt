/*
 * Exposes each server block entity's energy storage as its block energy capability on every side.
 */
package dev.vellelia.infrastructure.energy

import dev.vellelia.infrastructure.registry.*
import net.neoforged.neoforge.capabilities.*

object EnergyCapability {
    fun register(event: RegisterCapabilitiesEvent) =
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, NebulaBlockEntities.server.get()) { server, _ -> server.energy }
}
