// Stand-in for Brigadier.
package com.mojang.brigadier.arguments

import com.mojang.brigadier.*
import com.mojang.brigadier.context.*

fun interface ArgumentType { fun parse(reader: StringReader): Any }

object IntegerArgumentType {
  /**
   * Bad input throws NumberFormatException here, not CommandSyntaxException.
   */
  fun integer() = ArgumentType(StringReader::readInt)
  fun getInteger(context: CommandContext<*>, name: String) = context.getArgument<Int>(name)
}
