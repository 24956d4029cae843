// Stand-in for Minecraft.
package net.minecraft.world.item

import net.minecraft.core.Registry
import net.minecraft.core.component.DataComponentType
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.level.block.*

open class Item(properties: Properties) {
  // The size is ignored in this stub.
  class Properties { fun stacksTo(size: Int) = this }
}
class BlockItem(block: Block, properties: Properties) : Item(properties)
class ItemStack(val item: Item, var count: Int = 1, var components: String = "") {
  val isEmpty get() = item === Items.AIR || count <= 0
  /**
   * Always 64 in this stub, unlike Minecraft, where each item sets its own limit.
   */
  val maxStackSize get() = 64
  val hoverName get() = Component.translatable("item.${BuiltInRegistries.ITEM.getKey(item)}".replace(':', '.'))
  fun copy() = copyWithCount(count)
  fun copyWithCount(count: Int) = if (isEmpty) EMPTY else ItemStack(item, count, components)
  fun shrink(amount: Int) { count -= amount }
  /**
   * Each set replaces every earlier component in this stub; Minecraft keeps the others.
   */
  fun <T> set(type: DataComponentType<T>, value: T) { components = "$type=$value" }
  companion object {
    val EMPTY = ItemStack(Items.AIR, 0)
    fun isSameItemSameComponents(a: ItemStack, b: ItemStack) = a.item === b.item && a.components == b.components
  }
}
object Items {
  private fun item(name: String, item: Item = Item(Item.Properties())) = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item)
  val AIR = item("air")
  val STICK = item("stick")
  val OAK_LOG = item("oak_log")
  val OAK_PLANKS = item("oak_planks")
  val CRAFTING_TABLE = item("crafting_table", BlockItem(Blocks.CRAFTING_TABLE, Item.Properties()))
  val FURNACE = item("furnace", BlockItem(Blocks.FURNACE, Item.Properties()))
}
class CreativeModeTab {
  interface Output { fun accept(item: Item) }
  class Builder {
    fun title(title: Component) = this
    fun icon(icon: () -> ItemStack) = this
    fun displayItems(items: (Any, Output) -> Unit) = this
    fun build() = CreativeModeTab()
  }
  companion object { fun builder() = Builder() }
}
