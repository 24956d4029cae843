// Stand-in for Minecraft.
package net.minecraft

object Util { fun getMillis() = System.nanoTime() / 1_000_000 }
