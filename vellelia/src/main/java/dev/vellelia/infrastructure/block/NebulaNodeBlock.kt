/*
 * One block class serves every node role: the role chooses the block entity and what a bare-hand
 * use does. Each node takes its placer as owner. ExternalInterfaceBlock also gets a FACING
 * property that points at the block it was placed against.
 */
package dev.vellelia.infrastructure.block

import dev.vellelia.domain.machine.*
import dev.vellelia.domain.network.*
import dev.vellelia.domain.network.NodeRole.*
import dev.vellelia.infrastructure.menu.*
import net.minecraft.core.*
import net.minecraft.world.*
import net.minecraft.world.entity.*
import net.minecraft.world.entity.player.*
import net.minecraft.world.item.*
import net.minecraft.world.item.context.*
import net.minecraft.world.level.*
import net.minecraft.world.level.block.*
import net.minecraft.world.level.block.state.*
import net.minecraft.world.level.block.state.properties.*
import net.minecraft.world.level.block.state.properties.BlockStateProperties.FACING
import net.minecraft.world.phys.*

open class NebulaNodeBlock(val role: NodeRole, properties: BlockBehaviour.Properties) : BaseEntityBlock(properties) {
    // New nodes start non-wireless.
    init { registerDefaultState(defaultBlockState().setValue(WIRELESS, false)) }

    override fun createBlockStateDefinition(builder: StateDefinition.Builder<Block, BlockState>) { builder.add(WIRELESS) }

    // CONTROLLER, TERMINAL and SOLAR nodes get the plain NebulaNodeBlockEntity.
    override fun newBlockEntity(pos: BlockPos, state: BlockState) = when (role) {
        SERVER -> ServerBlockEntity(pos, state)
        EXTERNAL_INTERFACE -> ExternalInterfaceBlockEntity(pos, state)
        MONITOR -> MonitorPanelBlockEntity(pos, state)
        else -> NebulaNodeBlockEntity(pos, state)
    }

    // Every role's entity extends NebulaNodeBlockEntity, so the cast holds; a null placer leaves
    // no owner.
    override fun setPlacedBy(level: Level, pos: BlockPos, state: BlockState, placer: LivingEntity?, stack: ItemStack) {
        (level.getBlockEntity(pos) as NebulaNodeBlockEntity).owner = placer?.uuid
    }

    override fun useWithoutItem(state: BlockState, level: Level, pos: BlockPos, player: Player, hitResult: BlockHitResult) = when (role) {
        TERMINAL -> NebulaTerminalMenu.open(level, pos, player)
        MONITOR -> MonitorEditorMenu.open(level, pos, player)
        // Cycles ALL, STORAGE, MACHINE and back to ALL; the mode setter also clears any
        // configuration problem.
        EXTERNAL_INTERFACE -> InteractionResult.SUCCESS.also {
            (level.getBlockEntity(pos) as ExternalInterfaceBlockEntity).run { mode = ExternalInterfaceMode.entries.let { it[(mode.ordinal + 1) % it.size] } }
        }
        else -> InteractionResult.PASS
    }

    companion object { val WIRELESS = BooleanProperty.create("wireless") }
}

class ExternalInterfaceBlock(properties: BlockBehaviour.Properties) : NebulaNodeBlock(EXTERNAL_INTERFACE, properties) {
    /**
     * Adds FACING, then the parent adds WIRELESS, so both properties exist.
     */
    override fun createBlockStateDefinition(builder: StateDefinition.Builder<Block, BlockState>) = super.createBlockStateDefinition(builder.add(FACING))

    /**
     * Faces the block it was placed against; for example, clicking a top face (UP) gives FACING
     * DOWN.
     */
    override fun getStateForPlacement(context: BlockPlaceContext) = defaultBlockState().setValue(FACING, context.clickedFace.opposite)
}
