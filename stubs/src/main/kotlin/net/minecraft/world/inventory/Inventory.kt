// Stand-in for Minecraft.
package net.minecraft.world.inventory

import net.minecraft.world.item.*
import net.neoforged.neoforge.network.*
import net.minecraft.world.entity.player.*

enum class ClickType { PICKUP }

fun interface MenuConstructor { fun createMenu(id: Int, inventory: Inventory, player: Player): AbstractContainerMenu? }

class MenuType<T : AbstractContainerMenu>(factory: IContainerFactory<T>) : IContainerFactory<T> by factory

class SimpleContainerData(size: Int) {
  internal val values = IntArray(size)
  operator fun get(i: Int) = values[i]
  operator fun set(i: Int, v: Int) = values.set(i, v)
}

class Slot(val container: Inventory, private val slot: Int, val x: Int, val y: Int) {
  val item get() = container.getItem(slot)
  fun set(stack: ItemStack) = container.setItem(slot, stack)
}

abstract class AbstractContainerMenu(val type: MenuType<*>, val containerId: Int) {
  val slots = mutableListOf<Slot>()
  private val data = mutableListOf<SimpleContainerData>()
  var carried = ItemStack.EMPTY
  internal var remote: AbstractContainerMenu? = null

  protected fun addSlot(slot: Slot) { slots += slot }
  protected fun addDataSlots(values: SimpleContainerData) { data += values }

  open fun broadcastChanges() {
    val client = remote ?: return
    slots.forEachIndexed { i, slot -> client.slots[i].set(slot.item.copy()) }
    data.forEachIndexed { i, values -> values.values.copyInto(client.data[i].values) }
    client.carried = carried.copy()
  }

  /**
   * In this stub any click just swaps the carried stack with the slot, ignoring button and type;
   * Minecraft merges, splits and checks slot rules.
   */
  open fun clicked(slot: Int, button: Int, type: ClickType, player: Player) = slots[slot].let { val item = it.item; it.set(carried); carried = item }

  abstract fun quickMoveStack(player: Player, index: Int): ItemStack
  abstract fun stillValid(player: Player): Boolean
}
