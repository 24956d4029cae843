/*
 * Wraps a NeoForge IItemHandler as a NebulaResourceStorage of items, with the codec converting
 * between item stacks and resource keys. Reads go through every slot and sum counts per key, while
 * insert and extract fill or drain slots in index order until the amount is met. Handler answers
 * are checked: a count past its slot limit, a key the codec won't transfer, or a returned stack of
 * another resource or a larger count throws.
 */
package dev.vellelia.infrastructure.external

import dev.vellelia.api.platform.ItemResourceCodec
import dev.vellelia.api.platform.NebulaResourceStorage
import dev.vellelia.api.resource.ResourceKey
import dev.vellelia.api.resource.addExact
import dev.vellelia.api.resource.ResourceStack
import dev.vellelia.api.resource.ResourceTypeId

import net.minecraft.world.level.block.entity.BlockEntity
import net.neoforged.neoforge.items.IItemHandler

internal class CertifiedItemStorage(
    override val entity: BlockEntity,
    private val handler: IItemHandler,
    private val codec: ItemResourceCodec,
) : NebulaResourceStorage {
    override val resourceType: ResourceTypeId = ResourceTypeId.ITEM
    /**
     * The handler object itself is the identity, so two wrappers over one handler report the same
     * value.
     */
    override val identity: Any = handler

    /**
     * A negative slot limit fails the require, and a total past Long.MAX_VALUE makes Math.addExact
     * throw ArithmeticException instead of wrapping.
     */
    override fun capacity(): Long {
        var total = 0L
        for (slot in slots()) {
            val limit = handler.getSlotLimit(slot)
            require(limit >= 0)
            total = Math.addExact(total, limit.toLong())
        }
        return total
    }

    override fun contents(): Map<ResourceKey, Long> = snapshot(simulated = false)

    /**
     * Same as contents, but a slot counts only if a simulated one-item extraction from it returns
     * something.
     */
    fun extractableContents(): Map<ResourceKey, Long> = snapshot(simulated = true)

    private fun snapshot(simulated: Boolean): Map<ResourceKey, Long> {
        val result = linkedMapOf<ResourceKey, Long>()
        for (slot in slots()) {
            val stored = handler.getStackInSlot(slot)
            if (stored.isEmpty) {
                continue
            }
            require(stored.count > 0 && stored.count <= handler.getSlotLimit(slot)) {
                "Item storage exceeds its declared slot capacity"
            }
            val key = codec.key(stored)
            require(codec.transferable(key)) { "Item storage contains an oversized resource identity" }
            if (simulated) {
                val extracted = handler.extractItem(slot, 1, true)
                // The one-item probe must come back empty or with the stored key; if it is empty,
                // that slot's whole count is left out.
                check(extracted.count in 0..1 && (extracted.isEmpty || codec.key(extracted) == key)) {
                    "Item storage simulation extracted a different resource"
                }
                if (!extracted.isEmpty) {
                    result.addExact(key, stored.count.toLong())
                }
            } else {
                result.addExact(key, stored.count.toLong())
            }
        }
        return result
    }

    override fun insert(request: ResourceStack, simulate: Boolean): Long {
        if (request.key.type != resourceType || !codec.transferable(request.key)) {
            return 0L
        }
        val proposal = codec.stack(request.key)
        var remaining = request.amount
        for (slot in slots()) {
            if (remaining == 0L) {
                break
            }
            // Each slot gets one offer of at most a full stack: for 100 items with a stack size of
            // 64, slot 0 is offered 64 and, if all fit, slot 1 gets 36.
            val offered = minOf(remaining, proposal.maxStackSize.toLong()).toInt()
            val carry = handler.insertItem(slot, proposal.copyWithCount(offered), simulate)
            check(carry.count in 0..offered && (carry.isEmpty || codec.key(carry) == request.key)) {
                "Item storage changed the offered resource"
            }
            // The carry is what the slot refused, so only offered minus carry is deducted.
            remaining -= (offered - carry.count).toLong()
        }
        return request.amount - remaining
    }

    override fun extract(request: ResourceStack, simulate: Boolean): Long {
        if (request.key.type != resourceType || !codec.transferable(request.key)) {
            return 0L
        }
        var remaining = request.amount
        for (slot in slots()) {
            if (remaining == 0L) {
                break
            }
            val stored = handler.getStackInSlot(slot)
            if (stored.isEmpty || codec.key(stored) != request.key) {
                continue
            }
            // Asks for no more than the slot holds: needing 10 from a slot of 4 asks for 4 and
            // looks for the other 6 in later slots.
            val wanted = minOf(remaining, stored.count.toLong()).toInt()
            val extracted = handler.extractItem(slot, wanted, simulate)
            check(extracted.count in 0..wanted && (extracted.isEmpty || codec.key(extracted) == request.key)) {
                "Item storage extracted a different resource"
            }
            remaining -= extracted.count.toLong()
        }
        return request.amount - remaining
    }

    private fun slots(): IntRange {
        val count = handler.slots
        // A negative count or one above 1024 is rejected, and zero gives an empty range, so all
        // operations return zero or an empty map.
        require(count in 0..1024) { "Item storage slot count exceeds the supported bound" }
        return 0 until count
    }
}
