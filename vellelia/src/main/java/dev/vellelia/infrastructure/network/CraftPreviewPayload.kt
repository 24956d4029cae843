/*
 * Carries a crafting plan preview from server to client as a graph of resources, split into
 * numbered pages of one stream. parts builds the pages from a projected graph. STREAM_CODEC writes
 * each resource only as its key and amount, and the reader rebuilds stacks, names and units
 * through CraftGraphProjection using the receiving side's registries. The same payload also
 * carries job inspection text, marked by its inspection flag.
 */
package dev.vellelia.infrastructure.network

import dev.vellelia.api.resource.*
import dev.vellelia.application.crafting.*
import dev.vellelia.infrastructure.menu.*
import dev.vellelia.infrastructure.neoforge.*
import java.util.*
import net.minecraft.network.*
import net.minecraft.network.chat.*
import net.minecraft.network.codec.*
import net.minecraft.network.protocol.common.custom.*
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.*
import net.neoforged.neoforge.fluids.*

data class CraftGraphReadout(val request: CraftGraphResource?, val nodes: List<CraftGraphNode>, val inputs: List<CraftGraphResource>)

data class CraftGraphNode(val outputs: List<CraftGraphResource>, val inputs: List<CraftGraphResource>)

/**
 * visual is not written by the codec and is null after decoding; of item and fluid, the one that
 * does not match the key's type is empty.
 */
data class CraftGraphResource(val key: ResourceKey, val item: ItemStack, val fluid: FluidStack, val visual: ResourceVisual?, val amount: Long, val name: Component, val unit: String) {
    val quantity get() = "$amount $unit".trim()
}

data class JobReadout(
    val id: UUID, val state: JobState, val request: CraftGraphResource, val producedAmount: Long, val workProgress: Int, val priority: Int,
    val minimumRemainingTicks: Long?, val serialRemainingTicks: Long?, val priorityPosition: Int,
)

data class CraftPreviewPayload(
    val stream: UUID, val part: Int, val parts: Int, val token: UUID?, val graph: CraftGraphReadout?, val lines: List<Component>,
    val strategy: CraftStrategy?, val optimizationLimited: Boolean, val suggestedQuantity: Long?, val inspection: Boolean,
) : CustomPacketPayload {
    override fun type() = TYPE

    companion object {
        val TYPE = CustomPacketPayload.Type<CraftPreviewPayload>(ResourceLocation.fromNamespaceAndPath(VelleLiaMod.ID, "craft_preview"))

        fun parts(stream: UUID, token: UUID?, plan: ProductionPlan, graph: CraftGraphReadout, suggestedQuantity: Long?) = graph.run {
            // The page count is the longer list divided into groups of 8, rounded up, with at
            // least one page. Example: 17 nodes and 5 inputs give (17 + 7) / 8 = 3 pages.
            val parts = (maxOf(1, nodes.size, inputs.size) + 7) / 8
            // Each page keeps the request and takes its own slice of up to 8 nodes and 8 inputs;
            // in the example above, the third page holds only the node at index 16 and no inputs.
            List(parts) { CraftPreviewPayload(stream, it, parts, token, copy(nodes = nodes.drop(it * 8).take(8), inputs = inputs.drop(it * 8).take(8)), emptyList(), plan.strategy, plan.optimizationLimited, suggestedQuantity, false) }
        }

        val STREAM_CODEC: StreamCodec<RegistryFriendlyByteBuf, CraftPreviewPayload> = StreamCodec.of({ buffer, payload ->
            payload.run { buffer.run {
                fun write(group: List<CraftGraphResource>) {
                    writeVarInt(group.size)
                    // Only the type ordinal, id, components and amount are sent, so ResourceTypeId
                    // must list its entries in the same order on both sides.
                    group.forEach { it.key.run { writeVarInt(type.ordinal).writeUtf(id).writeUtf(components) }.writeLong(it.amount) }
                }
                writeUUID(stream).writeVarInt(part).writeVarInt(parts).writeNullable(token) { _, it -> writeUUID(it) }
                // The optional request is sent as a list of zero or one resources and read back
                // with firstOrNull.
                writeNullable(graph) { _, it ->
                    write(listOfNotNull(it.request))
                    writeVarInt(it.nodes.size)
                    it.nodes.forEach { write(it.outputs); write(it.inputs) }
                    write(it.inputs)
                }
                writeVarInt(lines.size)
                // Lines are sent as their flat text and come back as literal components, so any
                // styling is lost.
                lines.forEach { writeUtf(it.string) }
                // A null strategy and a null suggested quantity are each written as -1. On
                // reading, an out-of-range strategy ordinal and any negative quantity become null.
                writeVarInt(strategy?.ordinal ?: -1).writeBoolean(optimizationLimited).writeLong(suggestedQuantity ?: -1).writeBoolean(inspection)
            } }
        }, { buffer ->
            buffer.run {
                // Resources are rebuilt with the receiving side's registry access.
                val projection = CraftGraphProjection(registryAccess())
                fun read() = List(readVarInt()) { projection.resource(ResourceKey(ResourceTypeId.entries[readVarInt()], readUtf(), readUtf()), readLong()) }
                // Fields must be read in the order they were written: the request list, then the
                // node count, then each node's outputs and inputs, then the page's inputs.
                CraftPreviewPayload(
                    readUUID(), readVarInt(), readVarInt(), readNullable { readUUID() },
                    readNullable { CraftGraphReadout(read().firstOrNull(), List(readVarInt()) { CraftGraphNode(read(), read()) }, read()) },
                    List(readVarInt()) { Component.literal(readUtf()) },
                    CraftStrategy.entries.getOrNull(readVarInt()), readBoolean(), readLong().takeIf { it >= 0 }, readBoolean(),
                )
            }
        })
    }
}
