/*
 * A test helper that starts one dedicated server with the mod and client classes on first use,
 * then places blocks and adds players in its overworld. Placing copies a player placement: it sets
 * the block, then calls setPlacedBy. Adding a player also sets the client's player and level and
 * posts the login event, so login handlers run during tests.
 */
package dev.vellelia

import com.mojang.authlib.GameProfile
import dev.vellelia.infrastructure.neoforge.*
import net.minecraft.server.*
import net.minecraft.client.Minecraft
import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.BlockState
import net.neoforged.neoforge.common.NeoForge
import net.neoforged.neoforge.event.entity.player.PlayerEvent
import net.neoforged.neoforge.fluids.capability.IFluidHandler
import java.util.UUID

object NebulaFixture {
  /**
   * Created lazily by Main.start on first access and shared by every test after that.
   */
  val server: DedicatedServer by lazy {
    Main.start(listOf(VelleLiaMod::class.java, VelleLiaClient::class.java), setOf(VelleLiaMod.ID))
  }
  val level get() = server.overworld()
  /**
   * A proxy fluid handler that answers every call with 0.
   */
  val tank = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IFluidHandler::class.java)) { _, _, _ -> 0 } as IFluidHandler

  fun place(pos: BlockPos, block: Block, placer: Player? = null): BlockState {
    val state = block.defaultBlockState()
    level.setBlockAndUpdate(pos, state)
    block.setPlacedBy(level, pos, state, placer, ItemStack.EMPTY)
    // Returns the state read back from the level, which may differ from the default after
    // setPlacedBy.
    return level.getBlockState(pos)
  }

  fun player(name: String, pos: BlockPos = BlockPos(0, 64, 0)): ServerPlayer {
    // The UUID is derived from the name, so the same name always gives the same player id across
    // tests.
    val profile = GameProfile(UUID.nameUUIDFromBytes(name.toByteArray()), name)
    val player = ServerPlayer(server, level, profile, pos, 0f)
    Minecraft.getInstance().player = object : Player(level, pos, 0f, profile) {}
    Minecraft.getInstance().level = level
    server.playerList.players += player
    // Posted last, so login handlers see the player already in the player list.
    NeoForge.EVENT_BUS.post(PlayerEvent.PlayerLoggedInEvent(player))
    return player
  }
}
