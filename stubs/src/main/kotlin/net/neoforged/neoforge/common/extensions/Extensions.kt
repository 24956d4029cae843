// Stand-in for NeoForge.
package net.neoforged.neoforge.common.extensions

import net.minecraft.world.inventory.*
import net.neoforged.neoforge.network.*

interface IMenuTypeExtension {
  companion object { fun <T : AbstractContainerMenu> create(factory: IContainerFactory<T>) = MenuType(factory) }
}
