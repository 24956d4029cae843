// Stand-in for NeoForge.
package net.neoforged.neoforge.client.event

import net.minecraft.client.gui.screens.*
import net.minecraft.network.chat.*
import net.minecraft.world.entity.player.*
import net.minecraft.world.inventory.*

class RegisterMenuScreensEvent : net.neoforged.bus.api.Event() {
  fun <M : AbstractContainerMenu> register(type: MenuType<out M>, factory: (M, Inventory, Component) -> Screen) {
    screens[type] = factory as (AbstractContainerMenu, Inventory, Component) -> Screen
  }
  companion object { val screens = HashMap<MenuType<*>, (AbstractContainerMenu, Inventory, Component) -> Screen>() }
}
