/*
 * Writes width, height, tile count and then each tile string, and reads them back in the same
 * order. The header is written once, when the bound writeUtf reference is created, before any
 * tile.
 */
package dev.vellelia.infrastructure.monitoring

import dev.vellelia.domain.monitoring.*
import net.minecraft.network.*

object MonitorLayoutCodec {
    fun write(buffer: FriendlyByteBuf, layout: MonitorLayout) =
        layout.tiles.forEach(buffer.writeVarInt(layout.width).writeVarInt(layout.height).writeVarInt(layout.tiles.size)::writeUtf)

    fun read(buffer: FriendlyByteBuf) = MonitorLayout(buffer.readVarInt(), buffer.readVarInt(), List(buffer.readVarInt()) { buffer.readUtf() })
}
