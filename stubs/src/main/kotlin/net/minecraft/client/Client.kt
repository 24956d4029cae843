// Stand-in for Minecraft.
package net.minecraft.client

import com.mojang.blaze3d.platform.*
import net.minecraft.client.gui.*
import net.minecraft.client.gui.screens.*
import net.minecraft.client.sounds.*
import net.minecraft.world.entity.player.*
import net.minecraft.world.level.*

enum class InputType { NONE, KEYBOARD_TAB; val isKeyboard get() = this == KEYBOARD_TAB }

class Minecraft private constructor() {
  val font = Font()
  val window = Window()
  val soundManager = SoundManager()
  var level: Level? = null
  var player: Player? = null
  /**
   * Fixed at NONE here, while Minecraft updates it from each input.
   */
  val lastInputType = InputType.NONE
  var screen: Screen? = null; private set
  fun setScreen(s: Screen?) {
    screen?.removed()
    screen = s
    s?.init(this, window.guiScaledWidth, window.guiScaledHeight)
  }
  companion object { private val instance = Minecraft(); fun getInstance() = instance }
}
