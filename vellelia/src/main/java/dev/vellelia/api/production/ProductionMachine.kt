/*
 * Holds a machine's id and kind, and the capabilities that production steps are matched against.
 */
package dev.vellelia.api.production

import java.util.*

data class ProductionCapabilityId(val value: String)

data class ProductionMachine(val id: UUID, val kind: String, val capabilities: Set<ProductionCapabilityId>)
