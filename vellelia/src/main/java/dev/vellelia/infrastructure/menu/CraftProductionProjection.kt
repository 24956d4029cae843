/*
 * Turns a craft graph readout into one production entry per distinct resource by grouping every
 * node's outputs under a resource key and summing their amounts. The key is the output's visual
 * key when it has one, otherwise its fluid key when the item is empty, otherwise its item key.
 */
package dev.vellelia.infrastructure.menu

import dev.vellelia.api.platform.FluidResourceCodec
import dev.vellelia.api.platform.ItemResourceCodec
import dev.vellelia.api.resource.ResourceKey
import dev.vellelia.infrastructure.network.CraftGraphReadout
import dev.vellelia.infrastructure.network.CraftGraphResource

import java.math.BigInteger

import net.minecraft.core.HolderLookup

class CraftProductionProjection(
  registries: HolderLookup.Provider,
) {
  private val items = ItemResourceCodec(registries)
  private val fluids = FluidResourceCodec(registries)

  fun project(plan: CraftGraphReadout): List<CraftProductionEntry> {
    val requestedKey = plan.request?.let(::key)
    return plan.nodes
      .flatMap { it.outputs }
      .groupBy(::key)
      .map { (resourceKey, outputs) ->
        val reference = outputs.first()
        CraftProductionEntry(
          resource = reference,
          amount = outputs.fold(BigInteger.ZERO) { total, resource ->
            total + resource.amount.toBigInteger()
          },
          requested = resourceKey == requestedKey,
        )
      }
      .sortedByDescending(CraftProductionEntry::requested)
  }

  private fun key(resource: CraftGraphResource): ResourceKey = resource.visual?.key ?: if (
    resource.item.isEmpty
  ) {
    fluids.key(resource.fluid)
  } else {
    items.key(resource.item)
  }
}
