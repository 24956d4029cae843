package dev.vellelia.infrastructure.block

import dev.vellelia.domain.network.NetworkState
import dev.vellelia.domain.network.NodeRole
import dev.vellelia.infrastructure.network.WorldTopology
import dev.vellelia.infrastructure.registry.NebulaAttachments
import dev.vellelia.infrastructure.registry.NebulaBlockEntities
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.world.item.context.BlockPlaceContext
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Mirror
import net.minecraft.world.level.block.Rotation
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.entity.BlockEntityTicker
import net.minecraft.world.level.block.entity.BlockEntityType
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.level.block.state.properties.BlockStateProperties
import net.minecraft.world.phys.shapes.CollisionContext
import net.minecraft.world.phys.shapes.Shapes
import net.minecraft.world.phys.shapes.VoxelShape

/**
 * Terminal block.
 *
 * **POWERED — live mirror of the network's power.** `POWERED` is re-derived in a [getTicker]
 * (periodically, every 20 ticks): the network at this position is `ONLINE` and at least one
 * [ServerBlockEntity] in it reports a powered record → `POWERED=true`, otherwise `false`.
 */
class TerminalBlock(properties: BlockBehaviour.Properties) : NebulaNodeBlock(NodeRole.TERMINAL, properties) {

    init {
        registerDefaultState(
            stateDefinition.any()
                .setValue(BlockStateProperties.POWERED, false)
                .setValue(WIRELESS, false)                          // added wirelessly to the network
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH),
        )
    }

    override fun createBlockStateDefinition(builder: StateDefinition.Builder<Block, BlockState>) {
        // The parent must add WIRELESS, because the default state sets it, and setValue throws for
        // a property missing from the definition.
        super.createBlockStateDefinition(builder)
        builder.add(
            BlockStateProperties.HORIZONTAL_FACING,
            BlockStateProperties.POWERED,
        )
    }

    // --- POWERED mirror (serverTick) — server-side ---

    /** Server only, for the node block entity type: on change it sets only POWERED (flags=2). */
    override fun <T : BlockEntity> getTicker(
        level: Level,
        state: BlockState,
        type: BlockEntityType<T>,
    ): BlockEntityTicker<T>? {
        // Clients get no ticker and learn POWERED from the server's block updates.
        if (level.isClientSide) return null
        if (type != NebulaBlockEntities.node.get()) return null
        // The check runs only when gameTime plus the packed position is a multiple of 20. floorMod
        // keeps the remainder in 0..19 even for the negative values asLong gives, so each terminal
        // checks once per 20 ticks, at its own offset.
        return BlockEntityTicker<T> { lvl, pos, st, _ ->
            // Check the network status every 20 ticks, staggered by position.
            if (Math.floorMod(lvl.gameTime + pos.asLong(), 20L) != 0L) return@BlockEntityTicker
            val topo: WorldTopology = lvl.getData(NebulaAttachments.topology)
            // A position with no network, or a node whose entity is not a ServerBlockEntity,
            // counts as unpowered. No network gives false.
            val powered = topo.networkAt(pos)?.let { nw ->
                nw.state == NetworkState.ONLINE &&
                    nw.nodes.any { id -> (topo.entity(id) as? ServerBlockEntity)?.record()?.powered == true }
            } ?: false
            // Writing only on a real change avoids sending a block update to clients on every
            // check.
            if (st.getValue(BlockStateProperties.POWERED) != powered) {
                // UPDATE_CLIENTS (2) resends the state to clients without notifying neighbours.
                lvl.setBlock(pos, st.setValue(BlockStateProperties.POWERED, powered), Block.UPDATE_CLIENTS)
            }
        }
    }

    // --- Placement & orientation ---

    override fun getStateForPlacement(context: BlockPlaceContext): BlockState =
        defaultBlockState()
            .setValue(
                BlockStateProperties.HORIZONTAL_FACING,
                context.horizontalDirection.opposite,
            )

    override fun rotate(state: BlockState, rotation: Rotation): BlockState =
        state.setValue(
            BlockStateProperties.HORIZONTAL_FACING,
            rotation.rotate(state.getValue(BlockStateProperties.HORIZONTAL_FACING)),
        )

    override fun mirror(state: BlockState, mirror: Mirror): BlockState {
        val facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING)
        // getRotation gives a half turn when the facing lies on the mirrored axis and no rotation
        // otherwise, so only those facings flip.
        return rotate(state, mirror.getRotation(facing))
    }

    // --- Collision shape (facing-aware) ---

    override fun getShape(
        state: BlockState,
        level: BlockGetter,
        position: BlockPos,
        context: CollisionContext,
    ): VoxelShape = shapes.getValue(state.getValue(BlockStateProperties.HORIZONTAL_FACING))

    companion object {

        /**
         * Collision box per facing — "computer screen on a stand".
         * Parts (in 16px units): screen + neck + cable socket + base.
         */
        private val shapes: Map<Direction, VoxelShape> =
            Direction.Plane.HORIZONTAL.associateWith { front ->
                // Screen panel, placed according to the facing.
                val screen = when (front) {
                    Direction.NORTH -> box(1.0, 5.0, 6.0, 15.0, 16.0, 12.0)   // -Z
                    Direction.SOUTH -> box(1.0, 5.0, 4.0, 15.0, 16.0, 10.0)   // +Z
                    Direction.EAST -> box(4.0, 5.0, 1.0, 10.0, 16.0, 15.0)    // +X
                    else -> box(6.0, 5.0, 1.0, 12.0, 16.0, 15.0)              // -X (WEST)
                }
                // Neck: thin post from the base to the screen.
                val neck = when (front) {
                    Direction.NORTH -> box(6.0, 2.0, 9.0, 10.0, 7.0, 11.0)
                    Direction.SOUTH -> box(6.0, 2.0, 5.0, 10.0, 7.0, 7.0)
                    Direction.EAST -> box(5.0, 2.0, 6.0, 7.0, 7.0, 10.0)
                    else -> box(9.0, 2.0, 6.0, 11.0, 7.0, 10.0)
                }
                // Cable connector plate.
                val socket = when (front) {
                    // The socket always reaches the block edge opposite the facing. NORTH runs to
                    // z=16 and SOUTH starts at z=0.
                    Direction.NORTH -> box(5.5, 5.5, 7.5, 10.5, 10.5, 16.0)
                    Direction.SOUTH -> box(5.5, 5.5, 0.0, 10.5, 10.5, 8.5)
                    Direction.EAST -> box(0.0, 5.5, 5.5, 8.5, 10.5, 10.5)
                    else -> box(7.5, 5.5, 5.5, 16.0, 10.5, 10.5)              // WEST
                }
                // The base is shared by every facing. It is 14x14 and 2px tall, so the neck starts
                // at y=2 on top of it.
                val base = box(1.0, 0.0, 1.0, 15.0, 2.0, 15.0)
                // Shapes are built once per facing at class load, not on every getShape call.
                Shapes.or(base, neck, screen, socket)
            }
    }
}
