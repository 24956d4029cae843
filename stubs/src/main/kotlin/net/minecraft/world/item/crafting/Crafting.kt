// Stand-in for Minecraft.
package net.minecraft.world.item.crafting

import net.minecraft.core.HolderLookup
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.*

class Ingredient(val items: List<ItemStack>)
abstract class Recipe(val ingredients: List<Ingredient>, private val result: ItemStack) {
  fun getResultItem(registries: HolderLookup.Provider) = result
}
interface RecipeSerializer<T : Recipe>
interface CraftingRecipe
data class RecipeHolder<T : Recipe>(val id: ResourceLocation, val value: T)
class RecipeManager {
  var recipes = emptyList<RecipeHolder<*>>()
}
