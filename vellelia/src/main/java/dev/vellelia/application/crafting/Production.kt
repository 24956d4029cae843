/*
 * Plans how to meet a resource request from stock and recipes, then runs the plan as a job. The
 * planner expands the request depth-first into scaled recipe steps, prerequisites first, and lists
 * what nothing covers. The scheduler advances one job per tick against an AggregatedStorage. The
 * estimate reads a job's current step and progress.
 */
package dev.vellelia.application.crafting

import dev.vellelia.api.production.*
import dev.vellelia.api.resource.*
import dev.vellelia.application.storage.*
import java.util.*

enum class CraftStrategy { STOCK, CRAFT }

data class ProductionStep(val capability: ProductionCapabilityId, val inputs: List<ResourceStack>, val outputs: List<ResourceStack>, val ticks: Long)

data class ProductionPlan(val request: ResourceStack, val steps: List<ProductionStep>, val strategy: CraftStrategy, val optimizationLimited: Boolean, val missing: List<ResourceStack>)

object ProductionPlanner {
    fun plan(request: ResourceStack, stored: Map<ResourceKey, Long>, recipes: List<ProductionStep>): ProductionPlan {
        val available = stored.toMutableMap()
        val steps = mutableListOf<ProductionStep>()
        val missing = linkedMapOf<ResourceKey, Long>()
        // Takes stock for key first, then covers the shortfall rest with the first recipe that
        // outputs key; a key already on path means a cycle, so rest goes to missing. Example:
        // needing 10 with 3 stored and a recipe making 4 gives rest 7 and times (7+3)/4 = 2; of
        // the 8 made, 1 stays available for later needs.
        fun need(key: ResourceKey, amount: Long, path: Set<ResourceKey>) {
            val rest = amount - minOf(amount, available[key] ?: 0L)
            available.addExact(key, rest - amount)
            if (rest == 0L) return
            val recipe = recipes.firstOrNull { step -> key !in path && step.outputs.any { it.key == key } }
            if (recipe == null) return missing.addExact(key, rest)
            val times = recipe.outputs.first { it.key == key }.amount.let { (rest + it - 1) / it }
            val step = recipe.run { ProductionStep(capability, inputs.map { it.copy(amount = it.amount * times) }, outputs.map { it.copy(amount = it.amount * times) }, ticks * times) }
            step.inputs.forEach { need(it.key, it.amount, path + key) }
            steps += step
            step.outputs.forEach { available.addExact(it.key, it.amount) }
            available.addExact(key, -rest)
        }
        need(request.key, request.amount, emptySet())
        // STOCK only when stock alone covered the request; missing keeps the order in which
        // shortfalls were found.
        return ProductionPlan(request, steps, if (steps.isEmpty() && missing.isEmpty()) CraftStrategy.STOCK else CraftStrategy.CRAFT, false, missing.map { ResourceStack(it.key, it.value) })
    }

    /**
     * Sets bits of the amount from 2^40 down, keeping each bit whose candidate still plans with
     * nothing missing, so it relies on feasibility falling as the amount grows. Example: with a
     * limit of 5, 4 passes, 6 fails and 5 passes.
     */
    fun maximum(key: ResourceKey, stored: Map<ResourceKey, Long>, recipes: List<ProductionStep>) =
        (40 downTo 0).fold(0L) { low, bit -> (low + (1L shl bit)).takeIf { plan(ResourceStack(key, it), stored, recipes).missing.isEmpty() } ?: low }
}

enum class JobState {
    WAITING, RUNNING, COMPLETED, CANCELLED;
    val terminal get() = ordinal > 1
}

class Job(val id: UUID, val plan: ProductionPlan, val priority: Int) {
    val createdAtMillis = System.currentTimeMillis()
    var state = JobState.WAITING
    var producedAmount = 0L
    var step = 0
    var progress = 0L
    var machine: UUID? = null
    val view get() = this
}

class ProductionScheduler {
    val jobs = linkedMapOf<UUID, Job>()

    fun schedule(plan: ProductionPlan, priority: Int = 0) = UUID.randomUUID().also { jobs[it] = Job(it, plan, priority) }
    fun views() = jobs.values
    fun checkpoint(id: UUID) = jobs[id]
    fun workProgress(id: UUID) = jobs[id]?.run { plan.steps.getOrNull(step)?.let { (progress * 100 / it.ticks).toInt() } }
    /**
     * Only an unfinished job can be cancelled, and true means one was. A running job's current
     * inputs were already extracted, so they are inserted back.
     */
    fun cancel(id: UUID, storage: AggregatedStorage) = jobs[id]?.takeUnless { it.state.terminal }?.let { job ->
        if (job.state == JobState.RUNNING) job.plan.steps[job.step].inputs.forEach { storage.insert(it, false) }
        job.state = JobState.CANCELLED
    } != null
    fun busy(machine: UUID) = jobs.values.any { it.state == JobState.RUNNING && it.machine == machine }

    fun tick(storage: AggregatedStorage, machines: List<ProductionMachine>) {
        // Advances one job per call: RUNNING outranks WAITING by ordinal, then higher priority
        // wins, and among equals the earliest scheduled job is chosen.
        val job = jobs.values.filter { !it.state.terminal }.maxWithOrNull(compareBy({ it.state }, { it.priority })) ?: return
        // A job past its last step, including one whose plan has no steps, completes here.
        val step = job.plan.steps.getOrNull(job.step) ?: return run { job.state = JobState.COMPLETED }
        if (job.state == JobState.WAITING) {
            job.machine = machines.firstOrNull { step.capability in it.capabilities }?.id ?: return
            // Every input is simulated first, so nothing is taken unless all inputs are fully
            // available; the machine stays assigned even when this returns.
            if (step.inputs.any { storage.extract(it, true) < it.amount }) return
            step.inputs.forEach { storage.extract(it, false) }
            job.state = JobState.RUNNING
        }
        job.progress = minOf(job.progress + 1, step.ticks)
        // Progress holds at ticks until every output fits; a 20-tick step finishes on its
        // twentieth tick, counting the tick it started.
        if (job.progress < step.ticks || step.outputs.any { storage.insert(it, true) < it.amount }) return
        step.outputs.forEach { storage.insert(it, false) }
        job.producedAmount += step.outputs.sumOf { if (it.key == job.plan.request.key) it.amount else 0 }
        job.run { progress = 0; this.step++; state = JobState.WAITING }
    }
}

data class ProductionEstimate(val minimumTicks: Long, val serialTicks: Long) {
    companion object {
        /**
         * serial is the remaining step ticks minus current progress. minimumTicks divides serial
         * by the fewest machines offering any remaining step's capability, and the result is null
         * if some step has none. Example: steps of 20 and 40 ticks, progress 5, and 2 and 3
         * machines give 55 and 27.
         */
        fun remaining(checkpoint: Job, machines: List<ProductionMachine>) = checkpoint.plan.steps.drop(checkpoint.step).let { left ->
            val serial = left.sumOf { it.ticks } - checkpoint.progress
            (left.minOfOrNull { step -> machines.count { step.capability in it.capabilities } } ?: 1).takeIf { it > 0 }?.let { ProductionEstimate(serial / it, serial) }
        }
    }
}
