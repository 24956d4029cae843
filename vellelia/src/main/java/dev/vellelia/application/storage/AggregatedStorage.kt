/*
 * Treats a list of external storages as one: contents sums them with overflow checks, and each
 * move is split across the storages of the key's type.
 */
package dev.vellelia.application.storage

import dev.vellelia.api.resource.*
import dev.vellelia.infrastructure.external.*

class AggregatedStorage(private val storages: List<ExternalResourceStorage>) {
    fun contents() = linkedMapOf<ResourceKey, Long>().also { result -> storages.forEach { it.contents().forEach(result::addExact) } }
    fun insert(stack: ResourceStack, simulate: Boolean) = spread(stack) { insert(it, simulate) }
    fun extract(stack: ResourceStack, simulate: Boolean) = spread(stack) { extract(it, simulate) }

    // Each storage is offered what is still unmoved, in list order; for example, 100 where the
    // first storage takes 60 asks the next for 40.
    private fun spread(stack: ResourceStack, move: ExternalResourceStorage.(ResourceStack) -> Long) =
        storages.filter { it.resourceType == stack.key.type }.fold(0L) { moved, storage -> moved + storage.move(stack.copy(amount = stack.amount - moved)) }
}
