/*
 * Turns resource keys and production plans into display resources for the craft preview. resource
 * builds an item stack with no unit, or a fluid stack measured in mB, together with its name.
 * project walks the plan's steps through a running balance to find the base inputs.
 */
package dev.vellelia.infrastructure.menu

import dev.vellelia.api.platform.*
import dev.vellelia.api.resource.*
import dev.vellelia.application.crafting.*
import dev.vellelia.infrastructure.network.*
import java.math.*
import net.minecraft.core.*
import net.minecraft.world.item.*
import net.neoforged.neoforge.fluids.*

class CraftGraphProjection(registries: HolderLookup.Provider) {
    private val items = ItemResourceCodec(registries)
    private val fluids = FluidResourceCodec(registries)

    fun resource(key: ResourceKey, amount: Long) = if (key.type == ResourceTypeId.FLUID) fluids.stack(key, amount).let { CraftGraphResource(key, ItemStack.EMPTY, it, null, amount, it.hoverName, "mB") }
        else items.stack(key).let { CraftGraphResource(key, it, FluidStack.EMPTY, null, amount, it.hoverName, "") }

    fun project(plan: ProductionPlan): CraftGraphReadout {
        // The balance starts with the request, adds each input and subtracts each output, so
        // whatever stays positive must come from outside. Example: a request for 4 planks with one
        // step that takes 1 log and makes 4 planks leaves planks at 0 and log at 1.
        val taken = linkedMapOf(plan.request.key to plan.request.amount)
        plan.steps.forEach { step -> step.inputs.forEach { taken.addExact(it.key, it.amount) }; step.outputs.forEach { taken.addExact(it.key, -it.amount) } }
        val resource = { it: ResourceStack -> resource(it.key, it.amount) }
        return CraftGraphReadout(
            resource(plan.request),
            plan.steps.map { CraftGraphNode(it.outputs.map(resource), it.inputs.map(resource)) },
            taken.filterValues { it > 0 }.map { resource(it.key, it.value) },
        )
    }
}

data class CraftProductionEntry(val resource: CraftGraphResource, val amount: BigInteger, val requested: Boolean) {
    /**
     * Trimmed so that item amounts, which have an empty unit, carry no trailing space.
     */
    val quantity get() = "$amount ${resource.unit}".trim()
}
