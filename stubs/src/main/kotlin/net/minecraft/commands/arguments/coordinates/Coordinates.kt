// Stand-in for Minecraft.
package net.minecraft.commands.arguments.coordinates

import com.mojang.brigadier.arguments.*
import com.mojang.brigadier.context.*
import net.minecraft.core.*

object BlockPosArgument {
  fun blockPos() = ArgumentType { BlockPos(it.readInt(), it.readInt(), it.readInt()) }
  // There is no loaded or in-world check here.
  fun getLoadedBlockPos(context: CommandContext<*>, name: String) = context.getArgument<BlockPos>(name)
}
