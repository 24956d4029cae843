// Stand-in for Minecraft.
package net.minecraft.commands

import com.mojang.brigadier.arguments.*
import com.mojang.brigadier.builder.*
import net.minecraft.network.chat.*
import net.minecraft.server.level.*
import java.util.function.*

class CommandSourceStack(val level: ServerLevel, private val permission: Int, val player: ServerPlayer?) {
  fun hasPermission(level: Int) = permission >= level
  // Prints to standard output and ignores allowLogging, while Minecraft messages the source.
  fun sendSuccess(message: Supplier<Component>, allowLogging: Boolean) = println(message.get().string)
  fun sendFailure(message: Component) = println(message.string)
}

object Commands {
  fun literal(name: String) = LiteralArgumentBuilder<CommandSourceStack>(name)
  fun argument(name: String, type: ArgumentType) = RequiredArgumentBuilder<CommandSourceStack>(name, type)
}
