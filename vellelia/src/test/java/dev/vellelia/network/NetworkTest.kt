/*
 * Checks terminal facing and shape on placement, the POWERED flag that follows network energy, and
 * how touching nodes join and split into networks. Each test lays its blocks along y 64 at its own
 * x range, in a world shared through the fixture.
 */
package dev.vellelia.network

import dev.vellelia.NebulaFixture.level
import dev.vellelia.NebulaFixture.place
import dev.vellelia.NebulaFixture.player
import dev.vellelia.NebulaFixture.server
import dev.vellelia.domain.network.NetworkState.*
import dev.vellelia.infrastructure.block.ServerBlockEntity
import dev.vellelia.infrastructure.network.NebulaNetwork
import dev.vellelia.infrastructure.registry.*
import net.minecraft.core.*
import net.minecraft.core.Direction.*
import net.minecraft.world.InteractionHand
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.context.BlockPlaceContext
import net.minecraft.world.level.block.*
import net.minecraft.world.level.block.state.properties.BlockStateProperties
import net.minecraft.world.phys.*
import net.minecraft.world.phys.shapes.CollisionContext
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class NetworkTest {
  /**
   * Reading server first makes the fixture start before level or place is used.
   */
  init { server }

  private val terminal = NebulaBlocks.terminal.get()

  /**
   * Places the blocks at consecutive x from x and returns their positions in the same order.
   */
  private fun row(x: Int, vararg blocks: Block) = blocks.mapIndexed { i, block -> BlockPos(x + i, 64, 0).also { place(it, block) } }

  @Test
  fun terminalFacesThePlayerAndTurns() {
    val origin = BlockPos(0, 63, 0)
    // A placer with yaw 90 looks west, so the terminal is placed facing east, back toward the
    // player.
    val context = BlockPlaceContext(level, player("placer").apply { yRot = 90f }, InteractionHand.MAIN_HAND, ItemStack.EMPTY, BlockHitResult(Vec3(0.0, 0.0, 0.0), UP, origin, false))
    val placed = terminal.getStateForPlacement(context)!!
    val states = listOf(placed, terminal.rotate(placed, Rotation.CLOCKWISE_90), terminal.mirror(placed, Mirror.FRONT_BACK))
    assertEquals(listOf(EAST, SOUTH, WEST), states.map { it.getValue(BlockStateProperties.HORIZONTAL_FACING) })
    // Each of the three facings gives a different outline.
    assertEquals(3, states.map { terminal.getShape(it, level, origin, CollisionContext.empty()).toAabbs() }.distinct().size)
  }

  @Test
  fun terminalPowerFollowsItsNetworkEveryTwentyTicks() {
    val (at, controller, host) = row(100, terminal, NebulaBlocks.controller.get(), NebulaBlocks.server.get())
    val energy = (level.getBlockEntity(host) as ServerBlockEntity).energy
    fun on() = level.getBlockState(at).getValue(BlockStateProperties.POWERED)
    fun powered(expected: Boolean) {
      // Ticks one at a time, at most 20 times, until the flag matches.
      repeat(20) { if (on() != expected) server.tick(1) }
      assertEquals(expected, on())
      // The flag is expected to change only on a tick where gameTime plus the packed position is a
      // multiple of 20, so each terminal updates in its own slot.
      assertEquals(0L, Math.floorMod(level.gameTime + at.asLong(), 20L))
    }
    server.tick(40)
    // Forty ticks without energy leave the terminal unpowered.
    assertFalse(on())
    energy.receiveEnergy(1000, false)
    powered(true)
    level.removeBlock(controller, false)
    powered(false)
    place(controller, NebulaBlocks.controller.get())
    powered(true)
    energy.extractEnergy(1000, false)
    powered(false)
  }

  @Test
  fun touchingNodesFormOneNetworkThatSplitsWhenTheMiddleBreaks() {
    val nodes = row(200, NebulaBlocks.controller.get(), NebulaBlocks.server.get(), terminal)
    val topology = level.getData(NebulaAttachments.topology)
    assertEquals(NebulaNetwork(nodes.toSet(), ONLINE), topology.networkAt(nodes[2]))
    // Removing the middle server cuts the terminal off from the controller, leaving it alone and
    // OFFLINE; the removed position has no network.
    level.removeBlock(nodes[1], false)
    assertEquals(NebulaNetwork(setOf(nodes[2]), OFFLINE), topology.networkAt(nodes[2]))
    assertNull(topology.networkAt(nodes[1]))
  }
}
