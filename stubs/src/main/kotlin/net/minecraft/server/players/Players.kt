// Stand-in for Minecraft.
package net.minecraft.server.players

import net.minecraft.server.*
import net.minecraft.server.level.*

class PlayerList(val server: MinecraftServer) { val players = mutableListOf<ServerPlayer>() }
