// Stand-in for Brigadier.
package com.mojang.brigadier.builder

import com.mojang.brigadier.*
import com.mojang.brigadier.arguments.*
import com.mojang.brigadier.tree.*
import java.util.function.*

abstract class ArgumentBuilder<S, T>(name: String, type: ArgumentType?) : CommandNode<S>(name, type) {
  // Adds the child node at once, while Brigadier builders make nodes only on build().
  fun then(argument: ArgumentBuilder<S, *>) = (this as T).also { addChild(argument) }
  fun executes(command: Command<S>) = (this as T).also { this.command = command }
  fun requires(requirement: Predicate<S>) = (this as T).also { this.requirement = requirement }
  fun redirect(target: CommandNode<S>?) = (this as T).also { redirect = target }
}
class LiteralArgumentBuilder<S>(literal: String) : ArgumentBuilder<S, LiteralArgumentBuilder<S>>(literal, null)
class RequiredArgumentBuilder<S>(name: String, type: ArgumentType) : ArgumentBuilder<S, RequiredArgumentBuilder<S>>(name, type)
