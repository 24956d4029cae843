// Stand-in for Minecraft.
package net.minecraft.commands

import com.mojang.brigadier.arguments.*
import com.mojang.brigadier.builder.*
import net.minecraft.network.chat.*
import net.minecraft.server.level.*
import java.util.function.*

fun interface CommandSource { fun sendSystemMessage(component: Component) }

class CommandSourceStack(private val source: CommandSource, val level: ServerLevel, private val permission: Int, val player: ServerPlayer?) {
  fun hasPermission(level: Int) = permission >= level
  fun sendSuccess(message: Supplier<Component>, allowLogging: Boolean) = source.sendSystemMessage(message.get())
  fun sendFailure(message: Component) = source.sendSystemMessage(message)
}

object Commands {
  fun literal(name: String) = LiteralArgumentBuilder<CommandSourceStack>(name)
  fun <T> argument(name: String, type: ArgumentType<T>) = RequiredArgumentBuilder<CommandSourceStack, T>(name, type)
}
