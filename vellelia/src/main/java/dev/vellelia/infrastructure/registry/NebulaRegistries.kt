/*
 * Declares the deferred registers for blocks, items, block entity types, level attachments, menus
 * and creative tabs, plus two registers with no entries. Block holders feed the other registers:
 * the item register's init makes one block item per block entry, and each block entity type
 * resolves its block holders only when the type itself is built. So block registration has to
 * finish before item and block entity suppliers run. The creative tab lists every item entry, and
 * the monitor editor menu rebuilds its opening data from a buffer read in a fixed order.
 */
package dev.vellelia.infrastructure.registry

import dev.vellelia.domain.network.*
import dev.vellelia.infrastructure.block.*
import dev.vellelia.infrastructure.creature.*
import dev.vellelia.infrastructure.menu.*
import dev.vellelia.infrastructure.monitoring.*
import dev.vellelia.infrastructure.neoforge.VelleLiaMod.Companion.ID
import dev.vellelia.infrastructure.network.*
import net.minecraft.core.*
import net.minecraft.core.registries.*
import net.minecraft.network.chat.*
import net.minecraft.world.inventory.*
import net.minecraft.world.item.*
import net.minecraft.world.item.crafting.*
import net.minecraft.world.level.*
import net.minecraft.world.level.block.*
import net.minecraft.world.level.block.entity.*
import net.minecraft.world.level.block.state.BlockBehaviour.Properties
import net.neoforged.neoforge.attachment.*
import net.neoforged.neoforge.capabilities.*
import net.neoforged.neoforge.common.extensions.*
import net.neoforged.neoforge.registries.*

object NebulaBlocks : DeferredRegister<Block>(Registries.BLOCK, ID) {
    // Every block gets the same base properties with strength 3.5, built fresh inside the
    // supplier. The factory only picks the block class, so hardness cannot differ per block here.
    private fun block(name: String, create: (Properties) -> Block) = register(name) { create(Properties.of().strength(3.5f)) }
    // All node roles share one block class, and the role argument is what sets them apart. For
    // example, monitor_panel becomes NebulaNodeBlock(NodeRole.MONITOR, properties).
    private fun node(name: String, role: NodeRole) = block(name) { NebulaNodeBlock(role, it) }

    val controller = node("controller", NodeRole.CONTROLLER)
    val server = node("server", NodeRole.SERVER)
    val terminal = block("terminal", ::TerminalBlock)
    val externalInterface = block("external_interface", ::ExternalInterfaceBlock)
    val monitorPanel = node("monitor_panel", NodeRole.MONITOR)
    val solarPanel = node("solar_panel", NodeRole.SOLAR)
}

object NebulaItems : DeferredRegister<Item>(Registries.ITEM, ID) {
    /**
     * Touching NebulaBlocks here initialises it fully, so all six block entries exist when this
     * loop runs. Each item reuses its block's path, so the controller block gets a controller
     * item. block.get() runs inside the supplier, so it needs the block registry filled first.
     */
    init { NebulaBlocks.entries.forEach { block -> register(block.id.path) { BlockItem(block.get(), Item.Properties()) } } }
    val creatureTablet = register("creature_tablet") { CreatureTabletItem(Item.Properties().stacksTo(1)) }
}

object NebulaBlockEntities : DeferredRegister<BlockEntityType<*>>(Registries.BLOCK_ENTITY_TYPE, ID) {
    /**
     * Block holders are resolved with get() only inside the supplier, so blocks must already be
     * registered when the type is built.
     */
    private fun <T : BlockEntity> type(name: String, factory: BlockEntityType.BlockEntitySupplier<T>, vararg blocks: DeferredHolder<Block, Block>) =
        register(name) { BlockEntityType.Builder.of(factory, *blocks.map { it.get() }.toTypedArray()).build(null) }

    /**
     * The controller, terminal and solar panel share this one type and entity class. The server,
     * external interface and monitor panel each get a type of their own.
     */
    val node = type("node", ::NebulaNodeBlockEntity, NebulaBlocks.controller, NebulaBlocks.terminal, NebulaBlocks.solarPanel)
    val server = type("server", ::ServerBlockEntity, NebulaBlocks.server)
    val externalInterface = type("external_interface", ::ExternalInterfaceBlockEntity, NebulaBlocks.externalInterface)
    val monitor = type("monitor", ::MonitorPanelBlockEntity, NebulaBlocks.monitorPanel)
}

object NebulaAttachments : DeferredRegister<AttachmentType<*>>(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, ID) {
    val topology = register("topology") { AttachmentType.builder { WorldTopology() }.build() }
    /**
     * The attachment holder is cast to Level, so this attachment can only be attached to a level;
     * any other holder fails the cast.
     */
    val capabilityQueries = register("capability_queries") { AttachmentType.builder { CapabilityQueries(it as Level) }.build() }

    /**
     * Binds capability lookups to the level it was made for, so callers can query by position and
     * context alone.
     */
    class CapabilityQueries(private val level: Level) {
        fun <T, C> get(capability: BlockCapability<T, C>, pos: BlockPos, context: C) = level.getCapability(capability, pos, context)
    }
}

object NebulaMenus : DeferredRegister<MenuType<*>>(Registries.MENU, ID) {
    val terminal = register("terminal") { IMenuTypeExtension.create(::NebulaTerminalMenu) }
    /**
     * The client reads two block positions, a UUID, a long and then a layout, in exactly that
     * order. The server side must write the buffer in the same order, or every field after the
     * mismatch is misread.
     */
    val monitorEditor = register("monitor_editor") {
        IMenuTypeExtension.create { id, inventory, buffer ->
            buffer.run { MonitorEditorMenu(id, inventory, readBlockPos(), readBlockPos(), readUUID(), readLong(), MonitorLayoutCodec.read(this)) }
        }
    }
}

object NebulaCreativeTabs : DeferredRegister<CreativeModeTab>(Registries.CREATIVE_MODE_TAB, ID) {
    val main = register("main") {
        // The display list comes from NebulaItems entries, so it shows every block item plus the
        // creature tablet in registration order.
        CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.nexus_storage"))
            .icon { ItemStack(NebulaItems.creatureTablet.get()) }
            .displayItems { _, output -> NebulaItems.entries.forEach { output.accept(it.get()) } }
            .build()
    }
}

object NebulaMaterials : DeferredRegister<Item>(Registries.ITEM, ID)

object NebulaRecipes : DeferredRegister<RecipeSerializer<*>>(Registries.RECIPE_SERIALIZER, ID)
