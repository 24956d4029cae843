// Stand-in for Minecraft.
package net.minecraft.commands.arguments

import com.mojang.brigadier.arguments.*
import com.mojang.brigadier.context.*
import net.minecraft.commands.*
import java.util.*

object EntityArgument {
  fun player() = ArgumentType { it.readUnquotedString() }
  // Matches a name only, with no selectors, and an unknown name throws NoSuchElementException.
  fun getPlayer(context: CommandContext<CommandSourceStack>, name: String) =
    context.source.level.server.playerList.players.first { it.gameProfile.name == context.getArgument<String>(name) }
}

object UuidArgument {
  fun uuid() = ArgumentType { UUID.fromString(it.readUnquotedString()) }
  fun getUuid(context: CommandContext<*>, name: String) = context.getArgument<UUID>(name)
}
