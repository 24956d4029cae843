// Stand-in for NeoForge.
package net.neoforged.neoforge.items

import net.minecraft.world.item.ItemStack

interface IItemHandler {
  val slots: Int
  fun getStackInSlot(slot: Int): ItemStack
  fun insertItem(slot: Int, stack: ItemStack, simulate: Boolean): ItemStack
  fun extractItem(slot: Int, amount: Int, simulate: Boolean): ItemStack
  fun getSlotLimit(slot: Int): Int
}
/**
 * There is no onContentsChanged hook and no isItemValid check in this stub, unlike NeoForge's
 * handler.
 */
open class ItemStackHandler(size: Int) : IItemHandler {
  private val stacks = MutableList(size) { ItemStack.EMPTY }
  override val slots get() = stacks.size
  override fun getStackInSlot(slot: Int) = stacks[slot]
  override fun getSlotLimit(slot: Int) = 99
  fun setStackInSlot(slot: Int, stack: ItemStack) { stacks[slot] = stack }
  override fun insertItem(slot: Int, stack: ItemStack, simulate: Boolean) = stacks[slot].let { held ->
    val moved = if (held.isEmpty || ItemStack.isSameItemSameComponents(stack, held)) minOf(stack.count, stack.maxStackSize - held.count) else 0
    if (!simulate && moved > 0) stacks[slot] = stack.copyWithCount(held.count + moved)
    stack.copyWithCount(stack.count - moved)
  }
  override fun extractItem(slot: Int, amount: Int, simulate: Boolean) = stacks[slot].let { held ->
    held.copyWithCount(minOf(amount, held.count)).also { if (!simulate) stacks[slot] = held.copyWithCount(held.count - it.count) }
  }
}
