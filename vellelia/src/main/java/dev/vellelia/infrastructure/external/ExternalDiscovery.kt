/*
 * Inspects the block an external interface faces and gathers what it can reach there: item
 * inventories, physical machines, fluid tanks, other capability storages and workstations, plus
 * any issues found along the way. The interface's mode decides which discoveries run. STORAGE
 * skips machines and workstations, while MACHINE skips inventories, tanks and extra resources.
 * Exceptions are caught per side and become issue records, and the lists are deduplicated before
 * they are returned.
 */
package dev.vellelia.infrastructure.external

import dev.vellelia.api.platform.LoadedBlockAccess
import dev.vellelia.domain.machine.ExternalInterfaceMode
import dev.vellelia.infrastructure.block.ExternalInterfaceBlockEntity
import dev.vellelia.infrastructure.block.NebulaNodeBlockEntity
import dev.vellelia.infrastructure.machine.NativePhysicalMachine
import dev.vellelia.infrastructure.registry.NebulaAttachments

import net.minecraft.server.level.ServerLevel
import net.minecraft.world.level.block.state.properties.BlockStateProperties
import net.neoforged.neoforge.capabilities.Capabilities

object ExternalDiscovery {
  @Suppress("CatchException")
  fun inspect(node: ExternalInterfaceBlockEntity): ExternalDiscoveryResult {
    val level = node.level
    val inventories = mutableListOf<NativeExternalInventory>()
    val machines = mutableListOf<NativePhysicalMachine>()
    val tanks = mutableListOf<ExternalFluidStorage>()
    val resources = mutableListOf<ExternalCapabilityStorage>()
    val workstations = mutableListOf<ConnectedWorkstation>()
    val issues = mutableListOf<ExternalIssue>()
    if (level !is ServerLevel) return ExternalDiscoveryResult(emptyList(), emptyList(), emptyList())
    // A configuration problem returns a single issue keyed by the interface's own position, not
    // the target's, and no discovery runs.
    if (node.configurationProblem != null) {
      return ExternalDiscoveryResult(
          emptyList(),
          emptyList(),
          listOf(
              ExternalIssue("${level.dimension().location()}|${node.blockPos.asLong()}", "configuration_unknown")
          ),
      )
    }
    if (node.isRemoved) return ExternalDiscoveryResult(emptyList(), emptyList(), emptyList())
    // Only the facing side is scanned, so this loop runs exactly once.
    for (side in listOf(node.blockState.getValue(BlockStateProperties.FACING))) {
      val target = node.blockPos.relative(side)
      // Shifting right by 4 turns block coordinates into chunk coordinates, for example x 37
      // becomes chunk 2. A target in an unloaded chunk is skipped with no issue.
      if (!level.chunkSource.hasChunk(target.x shr 4, target.z shr 4)) continue
      // The address is the dimension id joined to the packed position by "|". It keys this side's
      // issues.
      val address = "${level.dimension().location()}|${target.asLong()}"
      try {
        if (node.mode != ExternalInterfaceMode.STORAGE) {
          // Workstation discovery runs before the block-entity check, so a workstation can be
          // found even where the target has no block entity.
          ConnectedWorkstation.discover(level, target)?.let(workstations::add)
        }
        val targetEntity = LoadedBlockAccess.entity(level, target) ?: continue
        // A neighbouring network node is never treated as external storage or a machine.
        if (targetEntity is NebulaNodeBlockEntity) continue
        val found =
            if (node.mode == ExternalInterfaceMode.MACHINE) emptyList()
            else NativeExternalInventory.discover(level, target, side.opposite)
        val port =
            if (node.mode == ExternalInterfaceMode.STORAGE) {
              null
            } else {
              NativePhysicalMachine.discover(level, target)
            }
        val tank =
            if (node.mode == ExternalInterfaceMode.MACHINE) {
              null
            } else {
              PlatformStorageAdapters.discover(level, target, side.opposite)
            }
        val extraResources =
            if (node.mode == ExternalInterfaceMode.MACHINE) {
              emptyList()
            } else {
              PlatformStorageAdapters.resources(level, target, side.opposite)
            }
        resources += extraResources
        tank?.let(tanks::add)
        inventories += found
        port?.let(machines::add)
        port?.port?.configurationProblem()?.let {
          issues += ExternalIssue(address, "physical_configuration", it)
        }
        // Nothing usable was found although the neighbour exposes an item or fluid handler.
        if (
            found.isEmpty() &&
                tank == null &&
                extraResources.isEmpty() &&
                port == null &&
                (level.getData(NebulaAttachments.capabilityQueries)
                    .get(Capabilities.ItemHandler.BLOCK, target, side.opposite) != null ||
                    level.getData(NebulaAttachments.capabilityQueries)
                        .get(Capabilities.FluidHandler.BLOCK, target, side.opposite) != null)
        ) {
          // The mode name is recorded so the issue shows which mode's filters left nothing usable.
          issues += ExternalIssue(address, "adapter_unavailable", node.mode.name)
        }
      } catch (exception: Exception) {
        // A throw on a side records discovery_failed for it, but a workstation already added for
        // that side stays.
        issues += ExternalIssue(address, "discovery_failed", describe(exception))
      }
    }
    // Dedup keeps the first entry for each key. Resources are distinct per address and resource
    // type, so one block can supply several types. Workstations are deduplicated but not sorted.
    return ExternalDiscoveryResult(
        inventories.distinctBy { it.address }.sortedBy { it.address },
        machines.distinctBy { it.id }.sortedBy { it.id },
        issues.distinct(),
        tanks.distinctBy { it.address }.sortedBy { it.address },
        resources.distinctBy { it.address to it.resourceType }.sortedBy { it.address },
        workstations.distinctBy { it.machine.id },
    )
  }

  /**
   * A null message still yields "Name: ", and the text is cut to 256 characters.
   */
  fun describe(failure: Exception): String =
      "${failure.javaClass.simpleName}: ${failure.message.orEmpty()}".take(256)
}
