/*
 * Maps a crafting table or furnace stack to a production machine with one capability, named after
 * the item's registry key. Any other item gives null.
 */
package dev.vellelia.integration.vanilla

import dev.vellelia.api.production.*
import java.util.*
import net.minecraft.core.registries.*
import net.minecraft.world.item.*

object VanillaProduction {
    val CRAFTING = ProductionCapabilityId("minecraft:crafting")
    val SMELTING = ProductionCapabilityId("minecraft:smelting")

    // A furnace stack, for example, becomes a machine named minecraft:furnace whose only
    // capability is SMELTING.
    fun machine(id: UUID, stack: ItemStack) = when (stack.item) {
        Items.CRAFTING_TABLE -> CRAFTING
        Items.FURNACE -> SMELTING
        else -> null
    }?.let { ProductionMachine(id, "${BuiltInRegistries.ITEM.getKey(stack.item)}", setOf(it)) }
}
