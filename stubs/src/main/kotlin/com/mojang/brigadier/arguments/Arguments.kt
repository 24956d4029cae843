// Stand-in for Brigadier.
package com.mojang.brigadier.arguments

import com.mojang.brigadier.*
import com.mojang.brigadier.context.*

fun interface ArgumentType<T> { fun parse(reader: StringReader): T }

object IntegerArgumentType {
  fun integer() = ArgumentType(StringReader::readInt)
  fun getInteger(context: CommandContext<*>, name: String) = context.getArgument(name, Int::class.java)
}
