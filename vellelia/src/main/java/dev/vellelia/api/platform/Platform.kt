/*
 * Maps item and fluid stacks to and from resource keys built from registry ids. Declares the
 * storage interface that block entities expose, and reads blocks only in chunks that are already
 * loaded.
 */
package dev.vellelia.api.platform

import dev.vellelia.api.resource.*
import net.minecraft.core.*
import net.minecraft.core.registries.*
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.*
import net.minecraft.world.level.*
import net.minecraft.world.level.block.entity.*
import net.minecraft.world.level.material.*
import net.neoforged.neoforge.fluids.*

class ItemResourceCodec(registries: HolderLookup.Provider) {
    fun key(stack: ItemStack) = ResourceKey(ResourceTypeId.ITEM, "${BuiltInRegistries.ITEM.getKey(stack.item)}", stack.components)
    // An unknown id falls back to air, and the rebuilt stack always has a count of 1.
    fun stack(key: ResourceKey) = ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(key.id)) ?: Items.AIR, 1, key.components)
    // Caps id plus components at 32768 characters, so a 20-character id leaves 32748 for
    // components.
    fun transferable(key: ResourceKey) = key.id.length + key.components.length <= 32768
}

class FluidResourceCodec(registries: HolderLookup.Provider) {
    fun key(stack: FluidStack) = ResourceKey(ResourceTypeId.FLUID, "${BuiltInRegistries.FLUID.getKey(stack.fluid)}")
    /**
     * Fluids keep no components, and the Long amount is narrowed with toInt.
     */
    fun stack(key: ResourceKey, amount: Long) = FluidStack(BuiltInRegistries.FLUID.get(ResourceLocation.parse(key.id)) ?: Fluids.EMPTY, amount.toInt())
}

interface NebulaResourceStorage {
    val entity: BlockEntity
    val resourceType: ResourceTypeId
    val identity: Any get() = this
    fun capacity(): Long
    fun contents(): Map<ResourceKey, Long>
    fun insert(request: ResourceStack, simulate: Boolean): Long
    fun extract(request: ResourceStack, simulate: Boolean): Long
}

object LoadedBlockAccess {
    /**
     * hasChunkAt is checked first, so an unloaded position gives null instead of reaching
     * getChunkAt, which would load the chunk.
     */
    fun chunk(level: Level, pos: BlockPos) = level.takeIf { it.hasChunkAt(pos) }?.getChunkAt(pos)
    fun state(level: Level, pos: BlockPos) = chunk(level, pos)?.getBlockState(pos)
    fun entity(level: Level, pos: BlockPos) = chunk(level, pos)?.let { level.getBlockEntity(pos) }
}
