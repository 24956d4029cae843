// Stand-in for Minecraft.
package net.minecraft.network.protocol.common.custom

interface CustomPacketPayload {
  fun type(): Type<*>

  /**
   * The id is not kept here, while Minecraft's Type exposes it.
   */
  class Type<T>(id: net.minecraft.resources.ResourceLocation)
}
