// Stand-in for Minecraft.
package net.minecraft.network

import io.netty.buffer.*
import java.util.*
import net.minecraft.core.*
import net.minecraft.network.codec.*

open class FriendlyByteBuf(private val source: ByteBuf) {
  fun writeBlockPos(pos: BlockPos) = writeLong(pos.asLong())
  fun readBlockPos() = BlockPos.of(readLong())
  fun writeUUID(id: UUID) = writeLong(id.mostSignificantBits).writeLong(id.leastSignificantBits)
  fun readUUID() = UUID(readLong(), readLong())
  fun writeLong(v: Long) = apply { source.writeLong(v) }
  fun readLong() = source.readLong()
  // Writes a fixed four-byte int, not Minecraft's variable-length encoding.
  fun writeVarInt(v: Int) = apply { source.writeInt(v) }
  fun readVarInt() = source.readInt()
  fun writeBoolean(v: Boolean) = apply { source.writeBoolean(v) }
  fun readBoolean() = source.readBoolean()
  // No length limit is enforced here, unlike Minecraft's writeUtf.
  fun writeUtf(s: String) = s.toByteArray().let { writeVarInt(it.size).apply { source.writeBytes(it) } }
  fun readUtf() = String(ByteArray(readVarInt()).also { source.readBytes(it) })
  fun <T : Any> writeNullable(v: T?, writer: StreamEncoder<in FriendlyByteBuf, T>) { writeBoolean(v != null); v?.let { writer.encode(this, it) } }
  fun <T> readNullable(reader: StreamDecoder<in FriendlyByteBuf, T>) = if (readBoolean()) reader.decode(this) else null
}

class RegistryFriendlyByteBuf : FriendlyByteBuf(Unpooled.buffer()) {
  fun registryAccess() = RegistryAccess
}
