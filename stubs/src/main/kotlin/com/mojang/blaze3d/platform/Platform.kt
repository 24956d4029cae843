// Stand-in for Blaze3D.
package com.mojang.blaze3d.platform

class Window {
  /**
   * The size is fixed here, while Minecraft's Window follows the real framebuffer.
   */
  val width = 1920
  val height = 1080
  var guiScale = 2.0
  val guiScaledWidth get() = (width / guiScale).toInt()
  val guiScaledHeight get() = (height / guiScale).toInt()
}
