/*
 * Orders production capability ids by the natural order of their value.
 */
package dev.vellelia.infrastructure.menu

import dev.vellelia.api.production.ProductionCapabilityId

class ProductionCapabilityComparator : Comparator<ProductionCapabilityId> {
  override fun compare(a: ProductionCapabilityId, b: ProductionCapabilityId): Int =
    compareValues(a.value, b.value)
}
