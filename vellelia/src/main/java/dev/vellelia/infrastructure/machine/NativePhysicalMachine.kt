/*
 * Treats any furnace-type block entity as a production machine that offers smelting.
 */
package dev.vellelia.infrastructure.machine

import dev.vellelia.api.production.*
import dev.vellelia.integration.vanilla.*
import java.util.*
import net.minecraft.core.*
import net.minecraft.core.registries.*
import net.minecraft.server.level.*
import net.minecraft.world.level.block.entity.*

class NativePhysicalMachine(val machine: ProductionMachine) {
    val id get() = machine.id
    val port get() = this
    fun configurationProblem(): String? = null

    companion object {
        fun discover(level: ServerLevel, pos: BlockPos) = (level.getBlockEntity(pos) as? AbstractFurnaceBlockEntity)?.let {
            // The id is a name-based UUID built from the dimension and the packed position, so the
            // same block gets the same id on every lookup and after a restart.
            val id = UUID.nameUUIDFromBytes("nexus_storage:machine:${level.dimension().location()}:${pos.asLong()}".toByteArray())
            NativePhysicalMachine(ProductionMachine(id, "${BuiltInRegistries.BLOCK.getKey(it.blockState.block)}", setOf(VanillaProduction.SMELTING)))
        }
    }
}
