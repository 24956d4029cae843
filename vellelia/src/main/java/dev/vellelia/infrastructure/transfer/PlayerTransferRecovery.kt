/*
 * Keeps item stacks owed to players, keyed by UUID, and hands them over when the player logs in.
 */
package dev.vellelia.infrastructure.transfer

import java.util.*
import net.minecraft.server.level.*
import net.minecraft.world.item.*
import net.neoforged.neoforge.event.entity.player.*

object PlayerTransferRecovery {
    private val held = HashMap<UUID, MutableList<ItemStack>>()

    fun hold(player: ServerPlayer, stack: ItemStack) { held.getOrPut(player.uuid, ::mutableListOf) += stack }

    // Inventory.add shrinks each stack by what fit, so only stacks that became empty are removed.
    // Partial leftovers stay held for the next login.
    fun loggedIn(event: PlayerEvent.PlayerLoggedInEvent) { held[event.entity.uuid]?.removeIf { event.entity.inventory.add(it); it.isEmpty } }
}
