// Stand-in for Minecraft.
package net.minecraft.core.component

import net.minecraft.world.item.component.*

class DataComponentType<T>(private val id: String) { override fun toString() = id }
object DataComponents { val CUSTOM_DATA = DataComponentType<CustomData>("minecraft:custom_data") }
