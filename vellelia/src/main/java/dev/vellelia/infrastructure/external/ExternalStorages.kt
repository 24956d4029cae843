/*
 * Adapts blocks next to the network into ExternalResourceStorage views. NativeExternalInventory
 * passes storage operations to a wrapped NebulaResourceStorage and adds an address and transfers
 * to and from an AggregatedStorage. discover wraps a block's item handler,
 * PlatformStorageAdapters.discover wraps its fluid handler, and resources wraps whatever each
 * registered extension factory returns. Both typealiases name this same class.
 */
package dev.vellelia.infrastructure.external

import dev.vellelia.api.platform.*
import dev.vellelia.api.resource.*
import dev.vellelia.application.storage.*
import dev.vellelia.infrastructure.extension.*
import net.minecraft.core.*
import net.minecraft.server.level.*
import net.neoforged.neoforge.capabilities.*
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction.*

class NativeExternalInventory(level: ServerLevel, pos: BlockPos, storage: NebulaResourceStorage) : ExternalResourceStorage, NebulaResourceStorage by storage {
    // Built from the dimension id and the packed position, so the side is not part of the address.
    override val address = "${level.dimension().location()}|${pos.asLong()}"
    override fun insertionCapacity(request: ResourceStack) = insert(request, true)

    // Simulates how much the aggregated storage accepts, extracts that much for real, then inserts
    // only what was actually extracted. Example: for a request of 64, if the storage accepts 40
    // and the block holds 30, then 30 move.
    override fun importInto(request: ResourceStack, storage: AggregatedStorage) =
        storage.insert(request.copy(amount = extract(request.copy(amount = storage.insert(request, true)), false)), false)

    // The same steps in reverse: this block's simulated acceptance limits what is pulled from the
    // aggregated storage.
    override fun exportFrom(request: ResourceStack, storage: AggregatedStorage) =
        insert(request.copy(amount = storage.extract(request.copy(amount = insert(request, true)), false)), false)

    companion object {
        // Item handlers with no slots produce no storage.
        fun discover(level: ServerLevel, pos: BlockPos, side: Direction) = listOfNotNull(
            level.getCapability(Capabilities.ItemHandler.BLOCK, pos, side)?.takeIf { it.slots > 0 }?.let {
                NativeExternalInventory(level, pos, CertifiedItemStorage(level.getBlockEntity(pos)!!, it, ItemResourceCodec(level.registryAccess())))
            })
    }
}

typealias ExternalFluidStorage = NativeExternalInventory

typealias ExternalCapabilityStorage = NativeExternalInventory

object PlatformStorageAdapters {
    fun discover(level: ServerLevel, pos: BlockPos, side: Direction) = level.getCapability(Capabilities.FluidHandler.BLOCK, pos, side)?.let { handler ->
        val codec = FluidResourceCodec(level.registryAccess())
        val tanks = 0 until handler.tanks
        ExternalFluidStorage(level, pos, object : NebulaResourceStorage {
            override val entity = level.getBlockEntity(pos)!!
            override val resourceType = ResourceTypeId.FLUID
            override fun capacity() = tanks.sumOf { handler.getTankCapacity(it).toLong() }
            // Empty tanks are left out of the contents.
            override fun contents() = tanks.map(handler::getFluidInTank).filter { !it.isEmpty }.associate { codec.key(it) to it.amount.toLong() }
            // The simulate flag selects the fluid action, so a simulated fill or drain only
            // reports an amount and leaves the tanks unchanged.
            override fun insert(request: ResourceStack, simulate: Boolean) = handler.fill(codec.stack(request.key, request.amount), if (simulate) SIMULATE else EXECUTE).toLong()
            override fun extract(request: ResourceStack, simulate: Boolean) = handler.drain(codec.stack(request.key, request.amount), if (simulate) SIMULATE else EXECUTE).amount.toLong()
        })
    }

    fun resources(level: ServerLevel, pos: BlockPos, side: Direction) = NebulaExtensions.registry.flatMap { it(level, pos, side) }.map { ExternalCapabilityStorage(level, pos, it) }
}
