/*
 * Registers /nexus_storage subcommands for permission level 2, each taking a block position before
 * its own arguments. access grants or revokes a player's permission on every node of the network
 * there; core reclaims ownership; production cancels a job; energy and server act on a server
 * node. /nebula redirects to the same tree, and helpers return 1 on success or 0 on failure.
 */
package dev.vellelia.infrastructure.command

import com.mojang.brigadier.arguments.*
import com.mojang.brigadier.builder.*
import com.mojang.brigadier.context.*
import dev.vellelia.domain.network.*
import dev.vellelia.infrastructure.block.*
import dev.vellelia.infrastructure.crafting.*
import dev.vellelia.infrastructure.network.*
import net.minecraft.commands.*
import net.minecraft.commands.arguments.*
import net.minecraft.commands.arguments.coordinates.*
import net.minecraft.network.chat.*
import net.minecraft.world.level.block.*
import net.neoforged.neoforge.event.*

private typealias Context = CommandContext<CommandSourceStack>

object NetworkAccessCommands {
    // Example: /nexus_storage access <pos> grant <player> configure, with one lowercased literal
    // for each NetworkPermission.
    fun register(event: RegisterCommandsEvent) = event.command("access",
        Commands.literal("grant").then(player().apply { NetworkPermission.entries.forEach { p -> then(Commands.literal(p.name.lowercase()).executes { it.change(p) }) } }),
        Commands.literal("revoke").then(player().executes { it.change(null) }),
    )

    private fun player() = Commands.argument("player", EntityArgument.player())

    private fun Context.change(permission: NetworkPermission?) = network { nodes ->
        val player = EntityArgument.getPlayer(this, "player").uuid
        nodes.forEach { if (permission == null) it.revoke(player) else it.grant(player, permission) }
        done("Access set to ${permission ?: "none"}")
    }
}

object CoreRecoveryCommands {
    fun register(event: RegisterCommandsEvent) = event.command("core", Commands.literal("reclaim").executes {
        // Run from a source without a player, such as the console, this clears each node's owner.
        it.network { nodes ->
            nodes.forEach { node -> node.owner = source.player?.uuid }
            done("Reclaimed ${nodes.size} nodes")
        }
    })
}

object ProductionRecoveryCommands {
    fun register(event: RegisterCommandsEvent) = event.command("production", Commands.literal("cancel").then(
        Commands.argument("job", UuidArgument.uuid()).executes {
            it.network { nodes ->
                val job = UuidArgument.getUuid(this, "job")
                // any stops at the first server node whose scheduler cancels the job. Refunded
                // inputs go to the storage of the network at pos, and !! throws if no binding is
                // found there.
                if (nodes.any { (it as? ServerBlockEntity)?.scheduler?.cancel(job, WorldProductionBinding.at(source.level, pos)!!.storage) == true }) done("Cancelled $job") else fail("No unfinished job $job")
            }
        },
    ))
}

object EnergyRecoveryCommands {
    fun register(event: RegisterCommandsEvent) = event.command("energy", Commands.argument("amount", IntegerArgumentType.integer()).executes {
        it.server {
            // Drains first so the new value replaces the old; the message shows what was accepted,
            // so 150000 reports 100000.
            energy.extractEnergy(energy.energyStored, false)
            "Energy set to ${energy.receiveEnergy(IntegerArgumentType.getInteger(it, "amount"), false)}"
        }
    })
}

object ServerRecoveryCommands {
    fun register(event: RegisterCommandsEvent) = event.command("server", Commands.literal("eject").executes {
        // The ids are copied first because remove edits installed while the loop runs.
        it.server { "Ejected ${installed.keys.toList().onEach { id -> Block.popResource(level!!, blockPos, remove(id)) }.size} machines" }
    })
}

object NebulaCommandAliases {
    /**
     * Must register after the nexus_storage commands, since getChild finds that node only once it
     * exists.
     */
    fun register(event: RegisterCommandsEvent) = event.dispatcher.register(Commands.literal("nebula").redirect(event.dispatcher.root.getChild("nexus_storage")))
}

private fun RegisterCommandsEvent.command(name: String, vararg branches: ArgumentBuilder<CommandSourceStack, *>) {
    val pos = Commands.argument("pos", BlockPosArgument.blockPos()).apply { branches.forEach(::then) }
    // Each call registers nexus_storage again, and Brigadier merges same-named literal nodes, so
    // the subcommands accumulate under one root.
    dispatcher.register(Commands.literal("nexus_storage").then(Commands.literal(name).requires { it.hasPermission(2) }.then(pos)))
}

/**
 * getLoadedBlockPos fails the command when the position is not loaded.
 */
private val Context.pos get() = BlockPosArgument.getLoadedBlockPos(this, "pos")

private fun Context.network(action: Context.(List<NebulaNodeBlockEntity>) -> Int) = source.level.networkNodes(pos)?.let { action(it) } ?: fail("No Nebula network there")

private fun Context.server(action: ServerBlockEntity.() -> String) =
    (source.level.getBlockEntity(pos) as? ServerBlockEntity)?.let { done(it.action()) } ?: fail("No Nebula server there")

/**
 * Passing true also broadcasts the message to other operators.
 */
private fun Context.done(message: String) = 1.also { source.sendSuccess({ Component.literal(message) }, true) }
private fun Context.fail(message: String) = 0.also { source.sendFailure(Component.literal(message)) }
