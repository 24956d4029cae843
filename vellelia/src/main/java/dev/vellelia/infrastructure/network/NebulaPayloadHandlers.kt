/*
 * Registers the mod's custom packets and defines the terminal and monitor editor payloads with
 * their byte codecs. Each handler looks up the player's open container and drops the payload
 * unless that container is the expected menu type. Terminal actions go to the server menu's
 * handle, state payloads replace the client menu's state, and preview pages are queued on it.
 * Monitor layouts are passed to MonitorEditorMenu.configure. Private helpers build payload types
 * under the mod's namespace and write or read count-prefixed lists.
 */
package dev.vellelia.infrastructure.network

import dev.vellelia.api.platform.*
import dev.vellelia.domain.monitoring.*
import dev.vellelia.infrastructure.monitoring.*
import dev.vellelia.infrastructure.neoforge.*
import java.util.*
import net.minecraft.network.codec.*
import net.minecraft.network.protocol.common.custom.*
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.*
import net.neoforged.neoforge.network.event.*
import net.neoforged.neoforge.network.handling.*
import dev.vellelia.api.resource.*
import dev.vellelia.infrastructure.menu.*
import net.minecraft.network.*

enum class TerminalMode { STORAGE, CRAFTING, MACHINES, HOST, SERVERS, MONITOR, TECHNOLOGY, NETWORK, JOBS, SETTINGS }

/**
 * Sent by ordinal, so reordering or inserting entries changes what the other side decodes.
 */
enum class TerminalAction { INSTALL_MACHINE, REMOVE_MACHINE, QUICK_REMOVE_MACHINE, CRAFT, PLAN_PAGE, CONFIRM, INSPECT }

object NebulaPayloadHandlers {
    fun register(event: RegisterPayloadHandlersEvent) {
        // All four payloads are registered under the version string "1".
        event.registrar("1")
            .playToServer(TerminalActionPayload.TYPE, TerminalActionPayload.STREAM_CODEC) { payload, context -> context.terminal()?.handle(payload) }
            .playToClient(TerminalStatePayload.TYPE, TerminalStatePayload.STREAM_CODEC) { payload, context -> context.terminal()?.state = payload }
            .playToClient(CraftPreviewPayload.TYPE, CraftPreviewPayload.STREAM_CODEC) { payload, context -> context.terminal()?.previews?.add(payload) }
            .playToServer(MonitorLayoutPayload.TYPE, MonitorLayoutPayload.STREAM_CODEC) { payload, context ->
                (context.player().containerMenu as? MonitorEditorMenu)?.configure(context.player(), payload)
            }
    }

    /**
     * Null when the player's open container is not a terminal menu, in which case the payload is
     * ignored.
     */
    private fun IPayloadContext.terminal() = player().containerMenu as? NebulaTerminalMenu
}

private fun <T : CustomPacketPayload> type(path: String) = CustomPacketPayload.Type<T>(ResourceLocation.fromNamespaceAndPath(VelleLiaMod.ID, path))

/**
 * Writes the count as a VarInt and then each value with the given writer; readEach reads the same
 * layout.
 */
private fun <T> FriendlyByteBuf.writeEach(values: Collection<T>, write: (T) -> Any) = writeVarInt(values.size).also { values.forEach { write(it) } }

private fun <T> FriendlyByteBuf.readEach(read: () -> T) = List(readVarInt()) { read() }

/**
 * menu, session and revision come before the layout in the byte stream, and MonitorLayoutCodec
 * then writes the width, height and tiles.
 */
data class MonitorLayoutPayload(val menu: Int, val session: UUID, val revision: Long, val layout: MonitorLayout) : CustomPacketPayload {
    override fun type() = TYPE

    companion object {
        val TYPE = type<MonitorLayoutPayload>("monitor_layout")
        val STREAM_CODEC: StreamCodec<FriendlyByteBuf, MonitorLayoutPayload> = StreamCodec.of(
            { buffer, it -> MonitorLayoutCodec.write(buffer.writeVarInt(it.menu).writeUUID(it.session).writeLong(it.revision), it.layout) },
            { MonitorLayoutPayload(it.readVarInt(), it.readUUID(), it.readLong(), MonitorLayoutCodec.read(it)) },
        )
    }
}

/**
 * id is optional and is written with a presence flag. part, resource and amount are always sent,
 * whichever action uses them.
 */
data class TerminalActionPayload(val action: TerminalAction, val id: UUID?, val part: Int, val resource: String, val amount: Long) : CustomPacketPayload {
    override fun type() = TYPE

    companion object {
        val TYPE = type<TerminalActionPayload>("terminal_action")
        val STREAM_CODEC: StreamCodec<FriendlyByteBuf, TerminalActionPayload> = StreamCodec.of({ buffer, it ->
            buffer.writeVarInt(it.action.ordinal).writeNullable(it.id) { _, id -> buffer.writeUUID(id) }
            buffer.writeVarInt(it.part).writeUtf(it.resource).writeLong(it.amount)
        }, { TerminalActionPayload(TerminalAction.entries[it.readVarInt()], it.readNullable { _ -> it.readUUID() }, it.readVarInt(), it.readUtf(), it.readLong()) })
    }
}

/**
 * busy reflects the server scheduler at the moment the state was built.
 */
data class TerminalMachine(val id: UUID, val busy: Boolean, val item: ItemStack)

// rows: lines by mode name (JOBS: job ids), storage's by resource type name
data class TerminalStatePayload(val online: Boolean, val machines: List<TerminalMachine>?, val rows: Map<String, List<String>>) : CustomPacketPayload {
    override fun type() = TYPE

    companion object {
        val TYPE = type<TerminalStatePayload>("terminal_state")
        /**
         * Only the id part of each machine item's resource key is sent, and the client rebuilds
         * the stack from that id alone.
         */
        val STREAM_CODEC: StreamCodec<RegistryFriendlyByteBuf, TerminalStatePayload> = StreamCodec.of({ buffer, state ->
            buffer.writeBoolean(state.online).writeNullable(state.machines) { _, machines ->
                buffer.writeEach(machines) { buffer.writeUUID(it.id).writeBoolean(it.busy).writeUtf(ItemResourceCodec(buffer.registryAccess()).key(it.item).id) }
            }
            // Rows are sent as an entry count, then each key followed by its count-prefixed lines,
            // and read back into a map with the same keys.
            buffer.writeEach(state.rows.entries) { (key, rows) -> buffer.writeUtf(key).writeEach(rows, buffer::writeUtf) }
        }, { buffer ->
            TerminalStatePayload(
                buffer.readBoolean(),
                buffer.readNullable { buffer.readEach { TerminalMachine(buffer.readUUID(), buffer.readBoolean(), ItemResourceCodec(buffer.registryAccess()).stack(ResourceKey(ResourceTypeId.ITEM, buffer.readUtf()))) } },
                buffer.readEach { buffer.readUtf() to buffer.readEach(buffer::readUtf) }.toMap(),
            )
        })
    }
}
