/*
 * Bundles a revision number, merged resource totals and per-type capacities with the storage
 * handlers, machines, workstations and issues behind them, and exposes all handlers as one list.
 */
package dev.vellelia.infrastructure.external

import dev.vellelia.api.resource.ResourceKey
import dev.vellelia.api.resource.ResourceTypeId
import dev.vellelia.infrastructure.machine.NativePhysicalMachine

/**
 * issueCount defaults to the size of issues but can be passed separately, so the two may differ.
 */
data class ExternalInventorySnapshot(
    val revision: Long,
    val contents: Map<ResourceKey, Long>,
    val inventories: List<NativeExternalInventory>,
    val machines: List<NativePhysicalMachine> = emptyList(),
    val issues: List<ExternalIssue> = emptyList(),
    val issueCount: Int = issues.size,
    val tanks: List<ExternalFluidStorage> = emptyList(),
    val capacities: Map<ResourceTypeId, Long> = emptyMap(),
    val resources: List<ExternalCapabilityStorage> = emptyList(),
    val ports: List<ExternalResourceStorage> = emptyList(),
    val workstations: List<ConnectedWorkstation> = emptyList(),
) {
    /**
     * Built anew on every read, in the order inventories, tanks, resources, ports.
     */
    val storages: List<ExternalResourceStorage> get() = inventories + tanks + resources + ports
}
