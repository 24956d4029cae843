// Stand-in for Minecraft.
package net.minecraft.world

import net.minecraft.network.chat.*
import net.minecraft.world.inventory.*

enum class InteractionResult {
  SUCCESS, CONSUME, PASS, FAIL;
  companion object { fun sidedSuccess(isClientSide: Boolean) = if (isClientSide) SUCCESS else CONSUME }
}

/**
 * Only MAIN_HAND exists in this stub; Minecraft also has OFF_HAND.
 */
enum class InteractionHand { MAIN_HAND }

class SimpleMenuProvider(menu: MenuConstructor, val displayName: Component) : MenuConstructor by menu
