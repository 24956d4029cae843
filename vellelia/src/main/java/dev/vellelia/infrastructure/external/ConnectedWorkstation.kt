/*
 * Models a crafting table at a saved location as a ProductionMachine offering vanilla crafting.
 * discover builds one only when a crafting table is present at a loaded position, and available
 * repeats that check later through the server.
 */
package dev.vellelia.infrastructure.external

import dev.vellelia.api.platform.LoadedBlockAccess
import dev.vellelia.api.production.ProductionMachine
import dev.vellelia.infrastructure.persistence.CoreLocation
import dev.vellelia.integration.vanilla.VanillaProduction

import java.util.UUID

import net.minecraft.core.BlockPos
import net.minecraft.core.registries.Registries
import net.minecraft.resources.ResourceKey
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.level.block.Blocks

/**
 * Equality covers only location, because machine is declared in the body, and machine is derived
 * from location alone.
 */
data class ConnectedWorkstation(
    val location: CoreLocation,
) {
    /**
     * nameUUIDFromBytes gives a name-based UUID, so the same dimension and position always give
     * the same machine id.
     */
    val machine: ProductionMachine = ProductionMachine(
        id = UUID.nameUUIDFromBytes(
            "nexus_storage:workstation:${location.dimension}:${location.position}".toByteArray(),
        ),
        kind = "minecraft:crafting_table",
        capabilities = setOf(VanillaProduction.CRAFTING),
    )

    fun available(server: MinecraftServer): Boolean {
        // Returns false when the dimension has no loaded level, when the block state can't be
        // read, or when the block is no longer a crafting table.
        val level = server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(location.dimension)))
            ?: return false
        return LoadedBlockAccess.state(level, BlockPos.of(location.position))?.`is`(Blocks.CRAFTING_TABLE) ?: false
    }

    companion object {
        fun discover(level: ServerLevel, position: BlockPos): ConnectedWorkstation? {
            if (LoadedBlockAccess.state(level, position)?.`is`(Blocks.CRAFTING_TABLE) != true) {
                return null
            }
            return ConnectedWorkstation(CoreLocation.at(level, position))
        }
    }
}
