/*
 * Posts NeoForge events and runs nebula commands in a fixture world to check ownership protection,
 * energy, the creature tablet and demo-world setup. network places six machines owned by one
 * player, from a solar panel at 2199 to a monitor panel at 2204. It then checks, in order, what a
 * second player may do as access is granted, revoked and reclaimed. Each command changes the state
 * that the later checks see.
 */
package dev.vellelia.handlers

import dev.vellelia.NebulaFixture
import dev.vellelia.infrastructure.config.*
import dev.vellelia.infrastructure.registry.*
import dev.vellelia.infrastructure.transfer.*
import net.minecraft.core.*
import net.minecraft.world.entity.*
import net.minecraft.world.item.*
import net.minecraft.world.level.block.*
import net.minecraft.world.level.block.entity.*
import net.neoforged.bus.api.*
import net.neoforged.neoforge.capabilities.*
import net.neoforged.neoforge.common.*
import net.neoforged.neoforge.event.entity.player.*
import net.neoforged.neoforge.event.level.BlockEvent.*
import net.neoforged.neoforge.event.tick.*
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class HandlersTest {
  /**
   * Returns the event's cancelled flag, or null when the event is not cancellable.
   */
  private fun post(e: Event) = (NeoForge.EVENT_BUS.post(e) as? ICancellableEvent)?.isCanceled
  private fun at(x: Int, y: Int = 0) = BlockPos(x, y, 0)

  @Test
  fun network() = with(NebulaFixture) {
    val type = BlockEntityType<BlockEntity>()
    RegisterCapabilitiesEvent().registerBlockEntity(Capabilities.FluidHandler.BLOCK, type) { _, _ -> tank }
    // Puts a block entity straight into the chunk under the external interface at 2203, so its
    // fluid capability answers with the fixture tank.
    level.getChunkAt(at(2203)).blockEntities[at(2203, -1)] = object : BlockEntity(type, at(2203, -1), level.getBlockState(at(0))) {}
    val owner = player("w2o")
    with(NebulaBlocks) { listOf(solarPanel, terminal, controller, server, externalInterface, monitorPanel) }.forEachIndexed { i, b -> place(at(2199 + i), b.get(), owner) }
    val energy = level.getCapability(Capabilities.EnergyStorage.BLOCK, at(2202), null)!!
    energy.receiveEnergy(1, false)
    level.dayTime = 0
    server.tick(20)
    // Ticks until gameTime is one short of a multiple of 20, so the one-tick step after the
    // removal lands on the boundary.
    server.tick(19 - level.gameTime.toInt() % 20)
    level.removeBlock(at(2199), false)
    server.tick(1)
    // 13000 puts the world at night for the last 20 ticks.
    level.dayTime = 13000
    server.tick(20)
    val x = player("w2x")
    // A non-owner breaks the terminal, uses the monitor panel and uses the interface; each entry
    // is true when that event was cancelled.
    fun refused() = listOf(BreakEvent(level, at(2200), x), PlayerInteractEvent.RightClickBlock(x, at(2204)), PlayerInteractEvent.RightClickBlock(x, at(2203))).map(::post)
    // Expected in order: the owner is persisted for the terminal's chunk, the tank is reachable
    // through the terminal, energy is 201, and all three actions are refused. After the use grant
    // only the monitor panel opens, after the revoke all are refused again, and after the reclaim
    // none are. Four command results and 500 stored energy follow.
    assertEquals(listOf(true, true, 201, listOf(true, true, true), listOf(true, false, true), listOf(true, true, true), listOf(false, false, false), 0, 1, 1, 0, 500),
      listOf("${owner.uuid}" in "${OwnerChunkPersistence.read(level, at(2200))}", level.getCapability(Capabilities.FluidHandler.BLOCK, at(2200), null) === tank, energy.energyStored, refused()) +
        listOf("access 2200 0 0 grant w2x use", "access 2200 0 0 revoke w2x", "core 2201 0 0 reclaim").map { server.execute("nebula $it"); refused() } +
        listOf("production 2201 0 0 cancel 0-0-0-0-0", "energy 2202 0 0 500", "server 2202 0 0 eject", "core 0 9 0 reclaim")
          .map { server.dispatcher.execute("nebula $it", server.console) } + energy.energyStored)
  }

  @Test
  fun tablet() = with(NebulaFixture) {
    val p = player("w2c").apply { inventory.items[0] = ItemStack(NebulaItems.creatureTablet.get()) }
    val mob = Mob(EntityType.PLAYER, level)
    // Attacking with the tablet is cancelled, and a tick later the item's components name the mob
    // type. The mob's own tick event is then cancelled too.
    assertEquals(listOf(true, true, 9F, true), listOf(post(AttackEntityEvent(p, mob)).also { server.tick(1) }, "minecraft:player" in p.mainHandItem.components, mob.yRot, post(EntityTickEvent.Pre(mob))))
  }

  @Test
  fun demo() = with(NebulaFixture) {
    NebulaServerConfig.demoWorld.set(true)
    val p = player("w2d", at(2700))
    // Recovery holds the furnace while demo mode is on, and the tick places a terminal at 2704.
    // The login after demo is turned off is expected to put the furnace in slot 0.
    PlayerTransferRecovery.hold(p, ItemStack(Items.FURNACE))
    server.tick(1)
    NebulaServerConfig.demoWorld.set(false)
    post(PlayerEvent.PlayerLoggedInEvent(p))
    assertEquals(listOf(NebulaBlocks.terminal.get(), Items.FURNACE), listOf(level.getBlockState(at(2704)).block, p.inventory.items[0].item))
    NebulaMaterials.register("w2") { Items.AIR }
    // A material mapped to AIR makes server start fail.
    assertTrue(runCatching { post(net.neoforged.neoforge.event.server.ServerAboutToStartEvent(server)) }.isFailure)
  }
}
