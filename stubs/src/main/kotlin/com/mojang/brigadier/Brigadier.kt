// Stand-in for Brigadier.
package com.mojang.brigadier

import com.mojang.brigadier.builder.*
import com.mojang.brigadier.context.*
import com.mojang.brigadier.tree.*

fun interface Command<S> { fun run(context: CommandContext<S>): Int }

class CommandDispatcher<S> {
  val root = CommandNode<S>("", null)
  fun register(command: LiteralArgumentBuilder<S>) = root.addChild(command)
  /**
   * Matches words greedily with no backtracking, and where Brigadier throws CommandSyntaxException
   * this throws NoSuchElementException or NullPointerException.
   */
  fun execute(input: String, source: S): Int {
    val reader = StringReader(input)
    val arguments = HashMap<String, Any?>()
    var node = root
    while (reader.canRead()) {
      val start = reader.cursor
      node = (node.redirect ?: node).children.values.first {
        reader.cursor = start
        it.requirement.test(source) && if (it.type == null) reader.readUnquotedString() == it.name
          else runCatching { arguments[it.name] = it.type.parse(reader) }.isSuccess
      }
    }
    return node.command!!.run(CommandContext(source, arguments))
  }
}

class StringReader(string: String) {
  private val words = string.split(' ')
  var cursor = 0
  fun canRead() = cursor < words.size
  fun readUnquotedString() = words[cursor++]
  fun readInt() = readUnquotedString().toInt()
}
