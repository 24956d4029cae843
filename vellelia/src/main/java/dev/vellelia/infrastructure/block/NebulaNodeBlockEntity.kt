/*
 * Node block entities. The base keeps an owner and per-player grants and saves them to NBT. While
 * loaded, it is listed by position in the level's topology attachment, and owner and grant changes
 * call setChanged and mark the topology's durability. Subclasses persist an external interface's
 * mode and measure a monitor's panel wall.
 */
package dev.vellelia.infrastructure.block

import dev.vellelia.domain.machine.*
import dev.vellelia.domain.monitoring.*
import dev.vellelia.domain.network.*
import dev.vellelia.infrastructure.external.*
import dev.vellelia.infrastructure.registry.*
import java.util.*
import net.minecraft.core.*
import net.minecraft.core.Direction.*
import net.minecraft.nbt.*
import net.minecraft.world.level.block.entity.*
import net.minecraft.world.level.block.state.*
import net.minecraft.world.level.block.state.properties.BlockStateProperties.FACING

interface PortableStorageNode

open class NebulaNodeBlockEntity(type: BlockEntityType<*>, pos: BlockPos, state: BlockState) : BlockEntity(type, pos, state) {
    constructor(pos: BlockPos, state: BlockState) : this(NebulaBlockEntities.node.get(), pos, state)

    /**
     * Requires the block to be a NebulaNodeBlock; any other block throws ClassCastException.
     */
    val role get() = (blockState.block as NebulaNodeBlock).role
    val grants = linkedMapOf<UUID, NetworkPermission>()
    var owner: UUID? = null
        set(value) { field = value; changed() }
    private val topology get() = level?.getData(NebulaAttachments.topology)

    fun grant(player: UUID, permission: NetworkPermission) = grants.put(player, permission).also { changed() }

    fun revoke(player: UUID) = grants.remove(player).also { changed() }

    private fun changed() { setChanged(); topology?.durability?.mark(this) }

    override fun onLoad() { topology?.entities?.put(blockPos, this) }

    /**
     * Removes the entry only if it still maps to this entity, so a replacement at the same
     * position is kept.
     */
    override fun setRemoved() { super.setRemoved(); topology?.entities?.remove(blockPos, this) }

    override fun saveAdditional(tag: CompoundTag, registries: HolderLookup.Provider) {
        owner?.let { tag.putUUID("nexusOwner", it) }
        tag.put("nexusGrants", CompoundTag().apply { grants.forEach { (player, permission) -> putString("$player", permission.name) } })
    }

    override fun loadAdditional(tag: CompoundTag, registries: HolderLookup.Provider) {
        if (tag.contains("nexusOwner")) owner = tag.getUUID("nexusOwner")
        // Grants are merged into the map; a malformed UUID key or an unknown permission name
        // throws.
        tag.getCompound("nexusGrants").run { allKeys.forEach { grants[UUID.fromString(it)] = NetworkPermission.valueOf(getString(it)) } }
    }
}

class ExternalInterfaceBlockEntity(pos: BlockPos, state: BlockState) : NebulaNodeBlockEntity(NebulaBlockEntities.externalInterface.get(), pos, state) {
    var mode = ExternalInterfaceMode.ALL
        set(value) { field = value; configurationProblem = null; setChanged() }
    var configurationProblem: String? = null
    var snapshot: ExternalInventorySnapshot? = null
    val facing get() = blockState.getValue(FACING)

    override fun saveAdditional(tag: CompoundTag, registries: HolderLookup.Provider) {
        super.saveAdditional(tag, registries)
        // An unrecognized mode read at load is written back unchanged rather than replaced by the
        // current mode.
        tag.putString("mode", configurationProblem ?: mode.name)
    }

    override fun loadAdditional(tag: CompoundTag, registries: HolderLookup.Provider) {
        super.loadAdditional(tag, registries)
        val saved = tag.getString("mode")
        // Must come before the next line, since the mode setter clears configurationProblem. A
        // saved valid name gives that mode and no problem, while an unknown name keeps the current
        // mode and stores the text as the problem.
        mode = ExternalInterfaceMode.entries.find { it.name == saved } ?: mode
        configurationProblem = saved.takeIf { it != mode.name }
    }
}

/**
 * root is the bottom panel at the west or north end; width runs along the wall and height runs
 * upward.
 */
data class MonitorWall(val root: BlockPos, val width: Int, val height: Int)

class MonitorPanelBlockEntity(pos: BlockPos, state: BlockState) : NebulaNodeBlockEntity(NebulaBlockEntities.monitor.get(), pos, state) {
    var wall = MonitorWall(pos, 1, 1)
    var layoutRevision = 0L
    private var layout = MonitorLayout(1, 1, listOf(""))

    /**
     * Stores and returns the wall holding this panel. The axis is east-west if a panel lies east
     * or west, else north-south. root walks west or north, then down; width counts the bottom row,
     * and height grows while each next row is full. Example: from the top middle of a 3-wide,
     * 2-high wall, root is the bottom west panel.
     */
    fun refreshWall(): MonitorWall {
        fun panel(at: BlockPos) = level?.getBlockEntity(at) is MonitorPanelBlockEntity
        val along = if (listOf(EAST, WEST).any { panel(blockPos.relative(it)) }) EAST else SOUTH
        var root = blockPos
        while (panel(root.relative(along, -1))) root = root.relative(along, -1)
        while (panel(root.relative(DOWN))) root = root.relative(DOWN)
        var width = 1
        while (panel(root.relative(along, width))) width++
        var height = 1
        while ((0 until width).all { panel(root.relative(along, it).above(height)) }) height++
        return MonitorWall(root, width, height).also { wall = it }
    }

    /**
     * fits refreshes wall before the fallback reads it, so the blank layout always matches the
     * current wall size.
     */
    fun visibleLayout() = layout.takeIf(::fits) ?: wall.run { MonitorLayout(width, height, List(width * height) { "" }) }

    /**
     * Applies only a layout built on the current revision that fits the wall, then bumps the
     * revision. Example: if two editors both read 4, the first moves it to 5 and the second is
     * rejected.
     */
    fun configure(revision: Long, layout: MonitorLayout) = (revision == layoutRevision && fits(layout)).also {
        if (it) { this.layout = layout; layoutRevision++; setChanged() }
    }

    override fun saveAdditional(tag: CompoundTag, registries: HolderLookup.Provider) {
        super.saveAdditional(tag, registries)
        tag.putLong("layoutRevision", layoutRevision)
        tag.put("layout", CompoundTag().apply {
            putInt("width", layout.width)
            putInt("height", layout.height)
            layout.tiles.forEachIndexed { i, tile -> putString("$i", tile) }
        })
    }

    override fun loadAdditional(tag: CompoundTag, registries: HolderLookup.Provider) {
        super.loadAdditional(tag, registries)
        layoutRevision = tag.getLong("layoutRevision")
        layout = tag.getCompound("layout").run { MonitorLayout(getInt("width"), getInt("height"), List(getInt("width") * getInt("height")) { getString("$it") }) }
    }

    private fun fits(layout: MonitorLayout) = refreshWall().let { layout.width == it.width && layout.height == it.height }
}
