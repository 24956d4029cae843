// Stand-in for NeoForge: client and server are one process.
package net.neoforged.neoforge.network

import net.minecraft.client.*
import net.minecraft.network.*
import net.minecraft.network.codec.*
import net.minecraft.network.protocol.common.custom.*
import net.minecraft.server.level.*
import net.neoforged.neoforge.network.handling.*
import net.neoforged.neoforge.network.registration.*
import net.minecraft.world.entity.player.*

fun interface IContainerFactory<T> { fun create(id: Int, inventory: Inventory, data: RegistryFriendlyByteBuf): T }

object PacketDistributor {
  internal var connection: ServerPlayer? = null
  fun sendToServer(payload: CustomPacketPayload) = deliver(payload, connection!!)
  /**
   * Ignores player and hands the payload to the local client player, whereas NeoForge sends it to
   * the given player.
   */
  fun sendToPlayer(player: ServerPlayer, payload: CustomPacketPayload) = deliver(payload, Minecraft.getInstance().player!!)
  private fun deliver(payload: CustomPacketPayload, receiver: Player) {
    val (codec, handler) = PayloadRegistrar.handlers.getValue(payload.type()) as Pair<StreamCodec<RegistryFriendlyByteBuf, Any>, IPayloadHandler<Any>>
    val buffer = RegistryFriendlyByteBuf()
    codec.encode(buffer, payload)
    handler.handle(codec.decode(buffer)) { receiver }
  }
}
