/*
 * Resource keys and stacks, plus a tally add that starts absent keys at 0 and throws on Long
 * overflow through Math.addExact instead of wrapping.
 */
package dev.vellelia.api.resource

enum class ResourceTypeId { ITEM, FLUID }

data class ResourceKey(val type: ResourceTypeId, val id: String, val components: String = "")

data class ResourceStack(val key: ResourceKey, val amount: Long)

data class ResourceVisual(val key: ResourceKey)

fun MutableMap<ResourceKey, Long>.addExact(key: ResourceKey, amount: Long) {
    this[key] = Math.addExact(this[key] ?: 0L, amount)
}
