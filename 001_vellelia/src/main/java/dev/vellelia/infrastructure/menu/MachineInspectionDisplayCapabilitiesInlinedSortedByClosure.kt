package dev.vellelia.infrastructure.menu

import dev.vellelia.api.production.ProductionCapabilityId

import kotlin.comparisons.compareValues

class MachineInspectionDisplayCapabilitiesInlinedSortedByClosure : Comparator<ProductionCapabilityId> {
  override fun compare(a: ProductionCapabilityId, b: ProductionCapabilityId): Int =
    compareValues(a.value, b.value)
}
