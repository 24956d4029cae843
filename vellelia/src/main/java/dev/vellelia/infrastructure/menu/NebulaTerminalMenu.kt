/*
 * Serves as the terminal screen's container on both sides. On the server, broadcastChanges reads
 * the network bound at the terminal's position and packs its contents, open jobs, machines and
 * node counts into a TerminalStatePayload, sent only when it differs from the last one. handle
 * applies a client's TerminalActionPayload and then broadcasts again. On the client the menu only
 * holds what the payload handlers deliver: the latest state and a queue of craft preview pages. A
 * CRAFT action stores a plan and a token, and a later CONFIRM that echoes the token schedules the
 * plan.
 */
package dev.vellelia.infrastructure.menu

import dev.vellelia.api.resource.*
import dev.vellelia.application.crafting.*
import dev.vellelia.application.format.*
import dev.vellelia.domain.network.*
import dev.vellelia.infrastructure.block.*
import dev.vellelia.infrastructure.transfer.*
import java.util.UUID
import net.minecraft.core.*
import net.minecraft.network.*
import net.minecraft.network.chat.*
import net.minecraft.world.item.*
import net.minecraft.world.level.*
import dev.vellelia.infrastructure.crafting.*
import dev.vellelia.infrastructure.network.*
import dev.vellelia.infrastructure.network.TerminalAction.*
import dev.vellelia.infrastructure.registry.*
import net.minecraft.server.level.*
import net.minecraft.world.*
import net.minecraft.world.entity.player.*
import net.minecraft.world.inventory.*
import net.neoforged.neoforge.network.PacketDistributor.sendToPlayer

class NebulaTerminalMenu(id: Int, inventory: Inventory, private val position: BlockPos) : AbstractContainerMenu(NebulaMenus.terminal.get(), id) {
    /**
     * Client constructor: reads the position that open writes into the menu's extra data, so both
     * sides bind to the same block.
     */
    constructor(id: Int, inventory: Inventory, buffer: RegistryFriendlyByteBuf) : this(id, inventory, buffer.readBlockPos())

    private val player = inventory.player
    private val level = player.level()
    /**
     * Filled on the client by the preview handler and drained one page at a time through
     * takePreview.
     */
    internal val previews = ArrayDeque<CraftPreviewPayload>()
    /**
     * Server side: every page of the most recent craft preview, kept so PLAN_PAGE can resend any
     * page.
     */
    private var parts = emptyList<CraftPreviewPayload>()
    /**
     * Kept only when the plan has nothing missing; token is the id a CONFIRM must echo for this
     * plan to be scheduled.
     */
    private var plan: ProductionPlan? = null
    private var token: UUID? = null
    var state = TerminalStatePayload(false, null, mapOf())
    /**
     * Non-null only when the state carries a machine list, which happens when a ServerBlockEntity
     * is among the network's nodes.
     */
    val device get() = state.takeIf { it.machines != null }

    init {
        // Places the 36 player inventory slots, with x at 16 + (i % 9) * 20. Indices 0 to 8 form
        // the hotbar at y 346. Index i from 9 to 35 sits at y 256 + (i / 9) * 20, giving rows at
        // 276, 296 and 316.
        repeat(36) { addSlot(Slot(inventory, it, 16 + it % 9 * 20, if (it < 9) 346 else 256 + it / 9 * 20)) }
    }

    fun takePreview() = previews.removeFirstOrNull()

    /**
     * Needs network permission and a squared distance of at most 64, that is, within 8 blocks of
     * the block's centre.
     */
    override fun stillValid(player: Player) = NetworkAuthorization.permits(player, level, position) && player.distanceToSqr(position.x + .5, position.y + .5, position.z + .5) <= 64

    /**
     * Shift-clicking moves nothing.
     */
    override fun quickMoveStack(player: Player, index: Int): ItemStack = ItemStack.EMPTY

    override fun broadcastChanges() {
        super.broadcastChanges()
        // Returns early on the client, where the level is not a ServerLevel, and also when no
        // network is bound at the position.
        val bound = WorldProductionBinding.at(level as? ServerLevel ?: return, position) ?: return
        // Storage rows are grouped by resource type name, with one "amount  id" line per stored
        // key. The JOBS, MACHINES and NETWORK entries are added after them. NETWORK holds one
        // translated line per node role, filled with that role's count.
        val rows = bound.storage.contents().entries.groupBy({ it.key.type.name }) { "${DisplayAmounts.decimal(it.value)}  ${it.key.id}" } + mapOf(
            "JOBS" to bound.productionRecords().flatMap { record -> record.scheduler.views().filter { !it.state.terminal }.map { "${it.id}" } },
            "MACHINES" to bound.machines.map { "${it.kind}  " + it.capabilities.sortedWith(ProductionCapabilityComparator()).joinToString { it.value } },
            "NETWORK" to bound.network.nodes.groupingBy { level.getData(NebulaAttachments.topology).entity(it)!!.role }.eachCount()
                .map { (role, count) -> Component.translatable("gui.nexus_storage.network.${role.name.lowercase()}", count).string },
        )
        // Machines come from the first ServerBlockEntity among the nodes and are null when there
        // is none.
        val machines = server(bound)?.let { it.installed.map { (id, item) -> TerminalMachine(id, it.scheduler.busy(id), item) } }
        val next = TerminalStatePayload(bound.network.state == NetworkState.ONLINE, machines, rows)
        // Payload equality is structural, so an unchanged readout sends nothing; state is updated
        // before the payload is sent.
        if (next != state) sendToPlayer(player as ServerPlayer, next.also { state = it })
    }

    fun handle(payload: TerminalActionPayload) {
        val player = player as ServerPlayer
        // Unlike broadcastChanges, this method assumes a server level, because it runs from the
        // handler for server-bound actions.
        val bound = WorldProductionBinding.at(level as ServerLevel, position) ?: return
        val server = server(bound)
        val id = payload.id
        when (payload.action) {
            INSTALL_MACHINE -> server?.install(carried)
            // Removes a machine only into an empty cursor, so a carried stack is never
            // overwritten.
            REMOVE_MACHINE -> if (carried.isEmpty) carried = take(server, id)
            // The removed machine goes into the inventory first, and a stack that does not fit is
            // handed to PlayerTransferRecovery.
            QUICK_REMOVE_MACHINE -> take(server, id).let { if (!it.isEmpty && !player.inventory.add(it)) PlayerTransferRecovery.hold(player, it) }
            CRAFT -> {
                val stored = bound.storage.contents()
                // Plans against a snapshot of the stored contents, and the requested resource is
                // always treated as an item.
                val plan = ProductionPlanner.plan(ResourceStack(ResourceKey(ResourceTypeId.ITEM, payload.resource), payload.amount), stored, WorldRecipeCatalog.recipes)
                val met = plan.missing.isEmpty()
                // A plan with missing inputs is dropped and the token cleared, so CONFIRM cannot
                // schedule it. The preview then carries the amount that ProductionPlanner.maximum
                // reports.
                this.plan = plan.takeIf { met }
                token = UUID.randomUUID().takeIf { met }
                parts = CraftPreviewPayload.parts(
                    UUID.randomUUID(), token, plan, CraftGraphProjection(level.registryAccess()).project(plan),
                    if (met) null else ProductionPlanner.maximum(plan.request.key, stored, WorldRecipeCatalog.recipes),
                )
                // parts returns at least one page, so index 0 exists; the client asks for the
                // remaining pages with PLAN_PAGE.
                sendToPlayer(player, parts[0])
            }
            PLAN_PAGE -> parts.getOrNull(payload.part)?.let { sendToPlayer(player, it) }
            // Schedules only when the echoed id matches the current token. The plan is cleared
            // after the attempt, so repeating CONFIRM does nothing.
            CONFIRM -> plan?.takeIf { id == token }?.let { server?.scheduler?.schedule(it); plan = null }
            INSPECT -> JobInspection(level.registryAccess()).inspect(bound, id ?: return)?.let {
                val details = Component.translatable(
                    "gui.nexus_storage.job.details", it.request.quantity, it.request.name, it.state.name.lowercase(), it.workProgress,
                    it.producedAmount, it.priority, it.priorityPosition, it.minimumRemainingTicks ?: "-", it.serialRemainingTicks ?: "-",
                )
                // Sent as a single-page preview flagged as an inspection, with the translated
                // details as its only line.
                sendToPlayer(player, CraftPreviewPayload(it.id, 0, 1, null, null, listOf(details), null, false, null, true))
            }
        }
        // Pushes the effects of the action at once instead of waiting for the next regular
        // broadcast.
        broadcastChanges()
    }

    private fun server(bound: WorldProductionBinding) = bound.network.nodes.firstNotNullOfOrNull { level.getBlockEntity(it) as? ServerBlockEntity }

    /**
     * Returns an empty stack when there is no server or id, or when the machine is busy, so a
     * machine in use cannot be taken.
     */
    private fun take(server: ServerBlockEntity?, id: UUID?) = if (server == null || id == null || server.scheduler.busy(id)) ItemStack.EMPTY else server.remove(id)

    companion object {
        // Opens the menu only for a server player and writes the position that the client
        // constructor reads back; sidedSuccess reports success on both sides.
        fun open(level: Level, position: BlockPos, player: Player): InteractionResult {
            (player as? ServerPlayer)?.openMenu(
                SimpleMenuProvider({ id, inventory, _ -> NebulaTerminalMenu(id, inventory, position) }, Component.translatable("gui.nexus_storage.terminal")),
            ) { it.writeBlockPos(position) }
            return InteractionResult.sidedSuccess(level.isClientSide)
        }
    }
}
