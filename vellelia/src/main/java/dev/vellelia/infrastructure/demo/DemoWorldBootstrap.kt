/*
 * Gives each player a controller, server and terminal on their first login while the demo world
 * setting is on. Login marks the player's persistent data and queues the player. The next server
 * tick places the three blocks 2, 3 and 4 blocks east of the player's position and then empties
 * the queue. The queue is also emptied when the server stops.
 */
package dev.vellelia.infrastructure.demo

import dev.vellelia.infrastructure.config.*
import dev.vellelia.infrastructure.registry.*
import net.minecraft.core.*
import net.minecraft.world.entity.player.*
import net.neoforged.neoforge.event.entity.player.*
import net.neoforged.neoforge.event.server.*
import net.neoforged.neoforge.event.tick.*

object DemoWorldBootstrap {
    private val pending = mutableListOf<Player>()

    fun joined(event: PlayerEvent.PlayerLoggedInEvent) {
        val data = event.entity.persistentData
        if (!NebulaServerConfig.demoWorld.get() || "nexus_storage:demo" in data) return
        data.putLong("nexus_storage:demo", 1)
        pending += event.entity
    }

    fun tick(event: ServerTickEvent.Post) {
        pending.forEach { player ->
            listOf(NebulaBlocks.controller, NebulaBlocks.server, NebulaBlocks.terminal).forEachIndexed { i, block ->
                player.level().setBlockAndUpdate(player.blockPosition().relative(Direction.EAST, 2 + i), block.get().defaultBlockState())
            }
        }
        pending.clear()
    }

    fun stopped(event: ServerStoppedEvent) = pending.clear()
}
