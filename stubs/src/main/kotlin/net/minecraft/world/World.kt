// Stand-in for Minecraft.
package net.minecraft.world

import net.minecraft.network.chat.*
import net.minecraft.world.inventory.*
import net.minecraft.world.item.*

enum class InteractionResult {
  SUCCESS, CONSUME, PASS, FAIL;
  companion object { fun sidedSuccess(isClientSide: Boolean) = if (isClientSide) SUCCESS else CONSUME }
}

enum class InteractionHand { MAIN_HAND }

interface Container { fun getItem(slot: Int): ItemStack; fun setItem(slot: Int, stack: ItemStack) }

interface MenuProvider : MenuConstructor { val displayName: Component }

class SimpleMenuProvider(menu: MenuConstructor, override val displayName: Component) : MenuProvider, MenuConstructor by menu
