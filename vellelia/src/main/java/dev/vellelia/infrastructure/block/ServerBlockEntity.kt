/*
 * Holds a server node's energy buffer, its installed machine items and one production scheduler,
 * and saves all three. install and remove edit the installed map. record rebuilds machine
 * descriptions from that map for the production runtime, and jobs are persisted as Gson JSON.
 */
package dev.vellelia.infrastructure.block

import com.google.gson.*
import dev.vellelia.api.platform.*
import dev.vellelia.api.production.*
import dev.vellelia.api.resource.*
import dev.vellelia.application.crafting.*
import dev.vellelia.infrastructure.registry.*
import dev.vellelia.integration.vanilla.*
import java.util.*
import net.minecraft.core.*
import net.minecraft.nbt.*
import net.minecraft.world.item.*
import net.minecraft.world.level.block.state.*
import net.neoforged.neoforge.energy.*

data class ServerRecord(val powered: Boolean, val scheduler: ProductionScheduler, val machines: List<ProductionMachine>)

class ServerBlockEntity(pos: BlockPos, state: BlockState) : NebulaNodeBlockEntity(NebulaBlockEntities.server.get(), pos, state) {
    val energy = EnergyStorage(100_000)
    val installed = linkedMapOf<UUID, ItemStack>()
    val scheduler = ProductionScheduler()

    // Only items that VanillaProduction maps to a machine are taken; a one-item copy is stored
    // under a fresh id, and the source stack shrinks by one.
    fun install(stack: ItemStack) = VanillaProduction.machine(UUID.randomUUID(), stack)?.also { installed[it.id] = stack.copyWithCount(1); stack.shrink(1); setChanged() }

    fun remove(id: UUID) = installed.remove(id)?.also { setChanged() } ?: ItemStack.EMPTY

    fun record() = ServerRecord(energy.energyStored > 0, scheduler, installed.mapNotNull { (id, stack) -> VanillaProduction.machine(id, stack) })

    override fun saveAdditional(tag: CompoundTag, registries: HolderLookup.Provider) {
        super.saveAdditional(tag, registries)
        tag.putInt("energy", energy.energyStored)
        // Only each item's registry id is saved, so on load every machine comes back as a one-item
        // stack without components.
        tag.put("machines", CompoundTag().apply { installed.forEach { (id, stack) -> putString("$id", ItemResourceCodec(registries).key(stack).id) } })
        tag.putString("jobs", Gson().toJson(scheduler.views()))
    }

    override fun loadAdditional(tag: CompoundTag, registries: HolderLookup.Provider) {
        super.loadAdditional(tag, registries)
        // receiveEnergy adds to what is stored, capped by the 100000 capacity.
        energy.receiveEnergy(tag.getInt("energy"), false)
        tag.getCompound("machines").run { allKeys.forEach { installed[UUID.fromString(it)] = ItemResourceCodec(registries).stack(ResourceKey(ResourceTypeId.ITEM, getString(it))) } }
        Gson().fromJson(tag.getString("jobs"), Array<Job>::class.java)?.forEach { scheduler.jobs[it.id] = it }
    }
}
