/*
 * Drives the storage, job scheduling and planning code in a shared fixture world, using a
 * two-recipe chain (one oak log to four planks, two planks to four sticks) and a stock of two
 * logs. face() places an external interface on top of any block or handler. storageAndJobs runs as
 * one ordered sequence on the same interface n, so each check depends on the inserts, ticks and
 * mode changes before it. planning and amounts check only computed results.
 */
package dev.vellelia.crafting

import dev.vellelia.NebulaFixture
import dev.vellelia.api.resource.*
import dev.vellelia.application.crafting.*
import dev.vellelia.application.format.*
import dev.vellelia.domain.machine.ExternalInterfaceMode.*
import dev.vellelia.infrastructure.block.*
import dev.vellelia.infrastructure.crafting.*
import dev.vellelia.infrastructure.external.ExternalDiscovery.inspect
import dev.vellelia.infrastructure.menu.*
import dev.vellelia.infrastructure.registry.NebulaBlocks
import java.util.UUID
import net.minecraft.core.BlockPos
import net.minecraft.world.item.*
import net.minecraft.world.level.block.*
import net.minecraft.world.level.block.entity.*
import net.minecraft.world.level.block.state.*
import net.neoforged.neoforge.capabilities.*
import net.neoforged.neoforge.fluids.capability.*
import net.neoforged.neoforge.items.*
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

/**
 * Furnace block entity whose only added state is h, which the capability lambdas below hand out.
 */
private class Box(pos: BlockPos, state: BlockState, val h: Any) : AbstractFurnaceBlockEntity(type, pos, state)

/**
 * Both registrations cast h, so a Box exposes the item capability only when h is an IItemHandler
 * and the fluid one only when it is an IFluidHandler, giving null otherwise.
 */
private val type = BlockEntityType<Box>().also { t ->
  RegisterCapabilitiesEvent().run {
    registerBlockEntity(Capabilities.ItemHandler.BLOCK, t) { it, _ -> it.h as? IItemHandler }
    registerBlockEntity(Capabilities.FluidHandler.BLOCK, t) { it, _ -> it.h as? IFluidHandler }
  }
}

private fun at(x: Int, y: Int = 64) = BlockPos(x, y, 0)
private fun key(i: String) = ResourceKey(ResourceTypeId.ITEM, "minecraft:$i")
private fun stack(i: String, n: Long) = ResourceStack(key(i), n)
/**
 * Consumes n of a and yields four of b in 20 ticks; step(2, "oak_planks", "stick") turns two
 * planks into four sticks.
 */
private fun step(n: Long, a: String, b: String) = ProductionStep(dev.vellelia.integration.vanilla.VanillaProduction.CRAFTING, listOf(stack(a, n)), listOf(stack(b, 4)), 20)
private val recipes = listOf(step(2, "oak_planks", "stick"), step(1, "oak_log", "oak_planks"))
private val logs = mapOf(key("oak_log") to 2L)
/**
 * Plans n of i against the two-log stock: 16 sticks need four stick crafts, eight planks and two
 * log crafts, which uses exactly both logs.
 */
private fun plan(n: Long, i: String = "stick") = ProductionPlanner.plan(stack(i, n), logs, recipes)

// An external interface at x facing a block or a furnace with handler h.
private fun face(x: Int, h: Any) = NebulaFixture.run {
  // The handler's block goes one below the interface, at y 63. A Block is placed as is; anything
  // else is wrapped in an entity block whose Box carries it.
  place(at(x, 63), h as? Block ?: object : BaseEntityBlock(BlockBehaviour.Properties.of()) { override fun newBlockEntity(pos: BlockPos, state: BlockState) = Box(pos, state, h) })
  place(at(x), NebulaBlocks.externalInterface.get())
  level.getBlockEntity(at(x)) as ExternalInterfaceBlockEntity
}

class StorageAndCraftingTest {
  @Test
  fun storageAndJobs() = NebulaFixture.run {
    val n = face(1002, ItemStackHandler(2))
    place(at(1000), NebulaBlocks.controller.get())
    place(at(1001), NebulaBlocks.server.get())
    val c = inspect(n).inventories.single()
    // Of 200 logs offered, the interface is expected to take 128, return no sticks, and give back
    // 126, leaving the two logs that equal logs.
    assertEquals(listOf(128L, 0L, 126L), listOf(c.insert(stack("oak_log", 200), false), c.extract(stack("stick", 1), false), c.extract(stack("oak_log", 126), false)))
    val s = level.getBlockEntity(at(1001)) as ServerBlockEntity
    s.energy.receiveEnergy(1, false)
    server.tick(20)
    fun b() = WorldProductionBinding.at(level, at(1001))!!
    assertEquals(listOf(logs, 198L, logs), n.snapshot!!.run { listOf(contents, capacities[ResourceTypeId.ITEM], b().storage.contents()) })
    val id = s.scheduler.schedule(plan(16))
    // Empty job at priority -1, used only to check its queue position behind id.
    val later = s.scheduler.schedule(plan(0), -1)
    fun i(j: UUID) = JobInspection(level.registryAccess()).inspect(b(), j)?.run { "$state ${request.quantity} $producedAmount $workProgress $minimumRemainingTicks $serialRemainingTicks $priorityPosition" }
    server.tick(5)
    // With no crafting table installed, the job stays WAITING with no progress and no
    // remaining-tick estimates.
    assertEquals("WAITING 16 0 0 null null 0", i(id))
    s.install(ItemStack(Items.CRAFTING_TABLE))
    // Saves and reloads the server into a fresh entity, so the checks below cover energy,
    // installed items and the job's checkpointed plan.
    val copy = ServerBlockEntity(at(1001), s.blockState).also { it.loadWithComponents(s.saveWithoutMetadata(level.registryAccess()), level.registryAccess()) }
    assertEquals(listOf(1, s.installed.keys, Items.CRAFTING_TABLE, plan(16)), copy.run { listOf(energy.energyStored, installed.keys, installed.values.single().item, scheduler.checkpoint(id)?.plan) })
    server.tick(10)
    // 110 equals six 20-tick crafts (two log, four stick) less the 10 ticks just run. later is one
    // place back in the queue, and an unknown id inspects as null.
    assertEquals(listOf("RUNNING 16 0 25 110 110 0", "WAITING 0 0 0 0 0 1", null), listOf(i(id), i(later), i(UUID(0, 0))))
    // Priority 1 job whose stick step needs eight planks and lasts 999 ticks; it is cancelled
    // below rather than waited out.
    val high = s.scheduler.schedule(plan(16).copy(steps = listOf(step(8, "oak_planks", "stick").copy(ticks = 999))), 1)
    // The 128 sticks inserted here are taken back out after 120 ticks, so the final count of 16
    // comes from the jobs.
    c.insert(stack("stick", 128), false)
    server.tick(120)
    c.extract(stack("stick", 128), false)
    server.tick(120)
    s.scheduler.cancel(high, b().storage)
    server.tick(100)
    assertEquals(true to 16L, s.scheduler.views().all { it.state.terminal } to b().storage.contents()[key("stick")])
    val t = inspect(face(1010, Blocks.CRAFTING_TABLE)).workstations.single()
    // Sets each mode on n in turn, leaving it in MACHINE. STORAGE is expected to count it as one
    // inventory and MACHINE as one machine.
    val m = listOf(STORAGE, MACHINE).map { n.mode = it; inspect(n).run { machines.size to inventories.size } }
    assertEquals(listOf("minecraft:crafting", true, 1, listOf(0 to 1, 1 to 0)), listOf(t.machine.capabilities.single().value, t.available(server), inspect(face(1020, tank)).tanks.size, m))
    val bad = object : ItemStackHandler(1) { override val slots: Int get() = error("") }
    // A zero-slot storage, the handler whose slot count throws, and a set configurationProblem
    // each yield one issue with a distinct reason.
    val r = listOf(face(1030, ItemStackHandler(0)).apply { mode = STORAGE }, face(1040, bad), n.apply { configurationProblem = "X" })
    assertEquals(listOf("adapter_unavailable", "discovery_failed", "configuration_unknown"), r.map { inspect(it).issues.single().reason })
  }

  @Test
  fun planning() = NebulaFixture.run {
    val g = CraftGraphProjection(level.registryAccess()).project(plan(16))
    // The 16 requested sticks appear as a requested entry, and the eight planks they need appear
    // as an unrequested one.
    assertEquals(listOf("16true", "8false"), CraftProductionProjection(level.registryAccess()).project(g).map { it.quantity + it.requested })
    // Two logs are already stocked, hence STOCK. 40 sticks need ten stick crafts, 20 planks and
    // five logs, three more than held. Two logs cap output at 16 sticks.
    assertEquals(listOf(CraftStrategy.STOCK, listOf(stack("oak_log", 3)), 16L), listOf(plan(2, "oak_log").strategy, plan(40).missing, ProductionPlanner.maximum(key("stick"), logs, recipes)))
  }

  @Test
  fun amounts() = assertEquals(listOf("999", "9.2E"), listOf(999L, Long.MAX_VALUE).map(DisplayAmounts::decimal))
}
