/*
 * Connects production to the world. A binding gathers, for the network at a position, its node
 * entities, its server-installed machines, and the storages and machines of external interface
 * snapshots. Each server tick, the runtime rebuilds a binding for each powered server node with
 * unfinished jobs and ticks its scheduler once. The catalog turns crafting recipes into steps on
 * datapack sync.
 */
package dev.vellelia.infrastructure.crafting

import dev.vellelia.api.platform.*
import dev.vellelia.api.resource.*
import dev.vellelia.application.crafting.*
import dev.vellelia.application.storage.*
import dev.vellelia.infrastructure.block.*
import dev.vellelia.infrastructure.network.*
import dev.vellelia.infrastructure.registry.*
import dev.vellelia.integration.vanilla.*
import java.util.*
import net.minecraft.core.*
import net.minecraft.server.level.*
import net.minecraft.world.item.crafting.*
import net.neoforged.neoforge.event.*
import net.neoforged.neoforge.event.tick.*

class WorldProductionBinding private constructor(level: ServerLevel, val network: NebulaNetwork) {
    // Nodes whose entity lookup gives null are dropped, and everything here is fixed when the
    // binding is built.
    private val nodes = network.nodes.mapNotNull(level.getData(NebulaAttachments.topology)::entity)
    private val snapshots = nodes.filterIsInstance<ExternalInterfaceBlockEntity>().mapNotNull { it.snapshot }
    val storage = AggregatedStorage(snapshots.flatMap { it.storages })
    // Workstations count only while available on this server; snapshot machines are always
    // included.
    val machines = productionRecords().flatMap { it.machines } + snapshots.flatMap { snapshot ->
        snapshot.workstations.filter { it.available(level.server) }.map { it.machine } + snapshot.machines.map { it.machine }
    }

    fun productionRecords() = nodes.filterIsInstance<ServerBlockEntity>().map { it.record() }
    fun jobRecord(id: UUID) = productionRecords().firstOrNull { it.scheduler.checkpoint(id) != null }

    companion object {
        fun at(level: ServerLevel, pos: BlockPos) = level.getData(NebulaAttachments.topology).networkAt(pos)?.let { WorldProductionBinding(level, it) }
    }
}

object WorldProductionRuntime {
    fun tick(event: ServerTickEvent.Post) {
        for (level in event.server.allLevels) for (node in level.getData(NebulaAttachments.topology).entities.values.filterIsInstance<ServerBlockEntity>())
            // The !! assumes every tracked server node lies in a network; a fresh binding is built
            // each tick.
            if (node.record().powered && node.scheduler.views().any { !it.state.terminal }) WorldProductionBinding.at(level, node.blockPos)!!.run { node.scheduler.tick(storage, machines) }
    }
}

object WorldRecipeCatalog {
    var recipes = emptyList<ProductionStep>()

    fun reload(event: OnDatapackSyncEvent) {
        val server = event.playerList.server
        val codec = ItemResourceCodec(server.registryAccess())
        recipes = server.recipeManager.recipes.map { it.value }.filter { it is CraftingRecipe }.map { recipe ->
            val result = recipe.getResultItem(server.registryAccess())
            // Uses each ingredient's first listed item, skips ingredients with none, and merges
            // equal keys; for example, three plank slots and two stick slots give planks x3 and
            // stick x2.
            val inputs = recipe.ingredients.mapNotNull { it.items.firstOrNull() }.groupingBy(codec::key).eachCount().map { ResourceStack(it.key, it.value.toLong()) }
            // Every crafting step takes a fixed 20 ticks.
            ProductionStep(VanillaProduction.CRAFTING, inputs, listOf(ResourceStack(codec.key(result), result.count.toLong())), 20)
        }
    }
}
