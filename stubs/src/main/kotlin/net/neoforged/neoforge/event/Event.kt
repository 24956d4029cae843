// Stand-in for NeoForge.
package net.neoforged.neoforge.event

import com.mojang.brigadier.*
import net.minecraft.commands.*
import net.minecraft.server.players.*
import net.neoforged.bus.api.*

class RegisterCommandsEvent(val dispatcher: CommandDispatcher<CommandSourceStack>) : Event()
class OnDatapackSyncEvent(val playerList: PlayerList) : Event()
