// Stand-in for Minecraft.
package net.minecraft.core.registries

import net.minecraft.core.*
import net.minecraft.resources.*
import net.minecraft.world.inventory.*
import net.minecraft.world.item.*
import net.minecraft.world.item.crafting.*
import net.minecraft.world.level.*
import net.minecraft.world.level.block.*
import net.minecraft.world.level.block.entity.*
import net.minecraft.world.level.material.*
import net.neoforged.neoforge.registries.*

object Registries {
  private fun <T> key(name: String) = ResourceKey.createRegistryKey<T>(ResourceLocation.withDefaultNamespace(name))
  val DIMENSION = key<Level>("dimension")
  val BLOCK = key<Block>("block")
  val ITEM = key<Item>("item")
  val BLOCK_ENTITY_TYPE = key<BlockEntityType<*>>("block_entity_type")
  val MENU = key<MenuType<*>>("menu")
  val CREATIVE_MODE_TAB = key<CreativeModeTab>("creative_mode_tab")
  val FLUID = key<Fluid>("fluid")
  val RECIPE_SERIALIZER = key<RecipeSerializer<*>>("recipe_serializer")
}

object BuiltInRegistries {
  val BLOCK = Registry(Registries.BLOCK)
  val ITEM = Registry(Registries.ITEM)
  val FLUID = Registry(Registries.FLUID)
  /**
   * A plain list here, while Minecraft's REGISTRY is itself a registry of registries.
   */
  val REGISTRY = listOf(BLOCK, ITEM, Registry(Registries.BLOCK_ENTITY_TYPE), Registry(Registries.MENU), Registry(Registries.CREATIVE_MODE_TAB), NeoForgeRegistries.ATTACHMENT_TYPES)
}
