// Stand-in for Minecraft.
package net.minecraft.server.level

import com.mojang.authlib.*
import net.minecraft.client.*
import net.minecraft.core.*
import net.minecraft.nbt.*
import net.minecraft.network.*
import net.minecraft.resources.*
import net.minecraft.server.*
import net.minecraft.world.*
import net.minecraft.world.entity.player.*
import net.minecraft.world.level.*
import net.neoforged.neoforge.client.event.*
import net.neoforged.neoforge.network.*
import java.util.*
import java.util.concurrent.*
import java.util.function.*

class ServerLevel(val server: MinecraftServer, dimension: ResourceKey<Level>) : Level(dimension) {
  val chunkSource = ServerChunkCache(this)
}

class ServerChunkCache(private val level: ServerLevel) {
  val chunkMap = ChunkMap()
  fun hasChunk(x: Int, z: Int) = level.hasChunkAt(BlockPos(x shl 4, 0, z shl 4))
}

class ChunkMap {
  private val saved = HashMap<ChunkPos, CompoundTag>()
  /**
   * Kept in memory and completed at once, while Minecraft stores chunks in region files.
   */
  fun write(pos: ChunkPos, tag: CompoundTag) = CompletableFuture.completedFuture(saved.put(pos, tag.copy()))
  fun read(pos: ChunkPos) = CompletableFuture.completedFuture(Optional.ofNullable(saved[pos]?.copy()))
  fun flushWorker() {}
}

class ServerPlayer(server: MinecraftServer, level: ServerLevel, profile: GameProfile, pos: BlockPos, yRot: Float) : Player(level, pos, yRot, profile) {
  private var containerCounter = 0
  /**
   * Builds the client menu and screen in the same process, while NeoForge sends the buffer to the
   * client in a packet.
   */
  fun openMenu(provider: SimpleMenuProvider, writer: Consumer<RegistryFriendlyByteBuf>) {
    // Never wraps, while Minecraft cycles ids from 1 to 100.
    val id = ++containerCounter
    val menu = provider.createMenu(id, inventory, this) ?: return
    val buffer = RegistryFriendlyByteBuf().also(writer::accept)
    val client = Minecraft.getInstance().player!!
    val remote = menu.type.create(id, client.inventory, buffer)
    containerMenu = menu
    client.containerMenu = remote
    menu.remote = remote
    PacketDistributor.connection = this
    menu.broadcastChanges()
    Minecraft.getInstance().setScreen(RegisterMenuScreensEvent.screens.getValue(menu.type)(remote, client.inventory, provider.displayName))
  }
}
