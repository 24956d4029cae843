// Stand-in for Brigadier: nodes are also their builders.
package com.mojang.brigadier.tree

import com.mojang.brigadier.*
import com.mojang.brigadier.arguments.*
import java.util.function.*

open class CommandNode<S>(val name: String, val type: ArgumentType?) {
  val children = LinkedHashMap<String, CommandNode<S>>()
  var command: Command<S>? = null
  var requirement = Predicate<S> { true }
  var redirect: CommandNode<S>? = null
  fun getChild(name: String) = children[name]
  // A duplicate keeps its old command, while Brigadier takes the command of the new node.
  fun addChild(node: CommandNode<S>) { children.putIfAbsent(node.name, node)?.let { node.children.values.forEach(it::addChild) } }
}
