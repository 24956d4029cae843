/*
 * Holds everything one inspection found. The last three lists default to empty, so early exits
 * pass only inventories, machines and issues.
 */
package dev.vellelia.infrastructure.external

import dev.vellelia.infrastructure.machine.NativePhysicalMachine

data class ExternalDiscoveryResult(
    val inventories: List<NativeExternalInventory>,
    val machines: List<NativePhysicalMachine>,
    val issues: List<ExternalIssue>,
    val tanks: List<ExternalFluidStorage> = emptyList(),
    val resources: List<ExternalCapabilityStorage> = emptyList(),
    val workstations: List<ConnectedWorkstation> = emptyList(),
)
