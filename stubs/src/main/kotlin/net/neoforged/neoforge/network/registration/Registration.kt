// Stand-in for NeoForge.
package net.neoforged.neoforge.network.registration

import net.minecraft.network.*
import net.minecraft.network.codec.*
import net.neoforged.neoforge.network.handling.*
import net.minecraft.network.protocol.common.custom.CustomPacketPayload.Type

class PayloadRegistrar {
  fun <T> playToServer(type: Type<*>, codec: StreamCodec<in RegistryFriendlyByteBuf, T>, handler: IPayloadHandler<T>) = apply { handlers[type] = codec to handler }
  /**
   * Same map as playToServer here, whereas NeoForge registers each direction separately.
   */
  fun <T> playToClient(type: Type<*>, codec: StreamCodec<in RegistryFriendlyByteBuf, T>, handler: IPayloadHandler<T>) = playToServer(type, codec, handler)
  internal companion object { val handlers = HashMap<Type<*>, Pair<StreamCodec<*, *>, IPayloadHandler<*>>>() }
}
