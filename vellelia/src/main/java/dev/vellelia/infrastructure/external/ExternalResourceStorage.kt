/*
 * A storage handler for one resource type at a block entity: it reports capacity and contents,
 * inserts or extracts with optional simulation, and transfers stacks to or from an
 * AggregatedStorage.
 */
package dev.vellelia.infrastructure.external

import dev.vellelia.api.resource.ResourceKey
import dev.vellelia.api.resource.ResourceStack
import dev.vellelia.api.resource.ResourceTypeId
import dev.vellelia.application.storage.AggregatedStorage
import net.minecraft.world.level.block.entity.BlockEntity

interface ExternalResourceStorage {
    val address: String
    val entity: BlockEntity
    val resourceType: ResourceTypeId

    fun capacity(): Long

    fun insertionCapacity(request: ResourceStack): Long

    fun insert(request: ResourceStack, simulate: Boolean): Long

    fun extract(request: ResourceStack, simulate: Boolean): Long

    fun contents(): Map<ResourceKey, Long>

    fun extractableContents(): Map<ResourceKey, Long> = contents()

    /**
     * Caps the request by the stored amount of its key: asking 64 when 10 are held returns 10, and
     * an absent key gives 0.
     */
    fun extractionCapacity(request: ResourceStack): Long {
        return minOf(request.amount, contents()[request.key] ?: 0L)
    }

    fun importInto(
        request: ResourceStack,
        storage: AggregatedStorage,
    ): Long

    fun exportFrom(
        request: ResourceStack,
        storage: AggregatedStorage,
    ): Long
}
