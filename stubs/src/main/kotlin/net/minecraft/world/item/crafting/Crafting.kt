// Stand-in for Minecraft.
package net.minecraft.world.item.crafting

import net.minecraft.core.HolderLookup
import net.minecraft.world.item.*

class Ingredient(val items: List<ItemStack>)
interface Recipe { val ingredients: List<Ingredient>; fun getResultItem(registries: HolderLookup.Provider): ItemStack }
interface RecipeSerializer<T>
interface CraftingRecipe
class RecipeHolder(val value: Recipe)
class RecipeManager {
  var recipes = emptyList<RecipeHolder>()
}
