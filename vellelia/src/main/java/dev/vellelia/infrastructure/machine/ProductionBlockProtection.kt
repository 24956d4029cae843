/*
 * Stops players and explosions from disturbing a machine while a job uses it. A position counts as
 * in use only on a server level, and only when a connected workstation or furnace there has its
 * machine id reported busy by the scheduler of any ServerBlockEntity in the level's topology.
 * Breaking and right-clicking such a block are cancelled, and it is removed from explosions.
 */
package dev.vellelia.infrastructure.machine

import dev.vellelia.infrastructure.block.*
import dev.vellelia.infrastructure.external.*
import dev.vellelia.infrastructure.registry.*
import net.minecraft.core.*
import net.minecraft.server.level.*
import net.minecraft.world.level.*
import net.neoforged.neoforge.event.entity.player.*
import net.neoforged.neoforge.event.level.*

object ProductionBlockProtection {
    fun breaking(event: BlockEvent.BreakEvent) { event.isCanceled = inUse(event.level, event.pos) }
    fun interacting(event: PlayerInteractEvent.RightClickBlock) { event.isCanceled = inUse(event.level, event.pos) }
    fun exploding(event: ExplosionEvent.Detonate) = event.affectedBlocks.removeIf { inUse(event.level, it) }

    private fun inUse(level: LevelAccessor, pos: BlockPos) = level is ServerLevel &&
        listOfNotNull(ConnectedWorkstation.discover(level, pos)?.machine, NativePhysicalMachine.discover(level, pos)?.machine).any { machine ->
            level.getData(NebulaAttachments.topology).entities.values.any { (it as? ServerBlockEntity)?.scheduler?.busy(machine.id) == true }
        }
}
