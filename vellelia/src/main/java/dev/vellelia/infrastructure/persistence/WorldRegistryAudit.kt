/*
 * Before the server starts, fails with "Unbound" and the entry's id if any entry of the listed
 * registers is not bound.
 */
package dev.vellelia.infrastructure.persistence

import dev.vellelia.infrastructure.registry.*
import net.neoforged.neoforge.event.server.*

object WorldRegistryAudit {
    fun starting(event: ServerAboutToStartEvent) = listOf(
        NebulaBlocks, NebulaItems, NebulaMaterials, NebulaRecipes, NebulaBlockEntities, NebulaAttachments, NebulaMenus, NebulaCreativeTabs,
    ).flatMap { it.entries }.forEach { check(it.isBound) { "Unbound ${it.id}" } }
}
