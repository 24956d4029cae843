// Stand-in for Minecraft.
package net.minecraft.world.item.component

import net.minecraft.nbt.CompoundTag

/**
 * The tag is kept as given, not copied as Minecraft's CustomData.of does.
 */
data class CustomData(val tag: CompoundTag) { companion object { fun of(tag: CompoundTag) = CustomData(tag) } }
