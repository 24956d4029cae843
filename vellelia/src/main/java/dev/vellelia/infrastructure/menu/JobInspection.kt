/*
 * Builds a display readout for one production job, or returns null when the job record or its
 * scheduler checkpoint is missing. The checkpoint supplies the plan's requested resource, the
 * current state, the priority and the produced amount. The bound machines feed the remaining-time
 * estimate, and every production record is scanned to rank the job.
 */
package dev.vellelia.infrastructure.menu

import dev.vellelia.application.crafting.ProductionEstimate
import dev.vellelia.infrastructure.crafting.WorldProductionBinding
import dev.vellelia.infrastructure.network.JobReadout

import java.util.UUID

import net.minecraft.core.HolderLookup

class JobInspection(
  private val registries: HolderLookup.Provider,
) {
  fun inspect(
    bound: WorldProductionBinding,
    id: UUID,
  ): JobReadout? {
    val record = bound.jobRecord(id) ?: return null
    val checkpoint = record.scheduler.checkpoint(id) ?: return null
    val request = CraftGraphProjection(registries)
      .resource(checkpoint.plan.request.key, checkpoint.plan.request.amount)
    val estimate = ProductionEstimate.remaining(checkpoint, bound.machines)
    // Counts the non-terminal jobs other than this one that outrank it, summed over all records: a
    // higher priority, or an equal priority with an earlier creation time. For example, two such
    // jobs give 2, and 0 means nothing ranks ahead.
    val priorityPosition = bound.productionRecords().sumOf { candidate ->
      candidate.scheduler.views().count { other ->
        other.id != id &&
          !other.state.terminal &&
          (
            other.priority > checkpoint.view.priority ||
              other.priority == checkpoint.view.priority &&
              other.createdAtMillis < checkpoint.view.createdAtMillis
            )
      }
    }
    return JobReadout(
      id = id,
      state = checkpoint.view.state,
      request = request,
      producedAmount = checkpoint.view.producedAmount,
      workProgress = record.scheduler.workProgress(id) ?: 0,
      priority = checkpoint.view.priority,
      minimumRemainingTicks = estimate?.minimumTicks,
      serialRemainingTicks = estimate?.serialTicks,
      priorityPosition = priorityPosition,
    )
  }
}
