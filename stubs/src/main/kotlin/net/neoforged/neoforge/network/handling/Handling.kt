// Stand-in for NeoForge.
package net.neoforged.neoforge.network.handling

fun interface IPayloadContext { fun player(): net.minecraft.world.entity.player.Player }
fun interface IPayloadHandler<T> { fun handle(payload: T, context: IPayloadContext) }
