/*
 * Every 20 server ticks, walks each level's topology and replaces each external interface node's
 * snapshot with one built from a fresh discovery pass.
 */
package dev.vellelia.infrastructure.transferport

import dev.vellelia.application.storage.*
import dev.vellelia.infrastructure.block.*
import dev.vellelia.infrastructure.external.*
import dev.vellelia.infrastructure.registry.*
import net.neoforged.neoforge.event.tick.*

object WorldTransferPorts {
    fun tick(event: ServerTickEvent.Post) {
        val tick = event.server.tickCount
        // Uses the server's tick count, so all levels refresh on the same ticks, such as 0, 20 and
        // 40.
        if (tick % 20 == 0) for (level in event.server.allLevels) for (node in level.getData(NebulaAttachments.topology).entities.values.filterIsInstance<ExternalInterfaceBlockEntity>())
            node.snapshot = ExternalDiscovery.inspect(node).run {
                // Inventories, tanks and resources are pooled into one list, which feeds both the
                // aggregated contents and the capacity totals. Machines and workstations are
                // passed along but not counted as storage.
                val storages = inventories + tanks + resources
                // Capacities are summed per resource type, so two item storages of 27 and 54 give
                // 81 for that type. The issue count is the size of the issue list.
                ExternalInventorySnapshot(
                    tick.toLong(), AggregatedStorage(storages).contents(), inventories, machines, issues, issues.size, tanks,
                    storages.groupBy({ it.resourceType }, { it.capacity() }).mapValues { it.value.sum() }, resources, workstations = workstations,
                )
            }
    }
}
