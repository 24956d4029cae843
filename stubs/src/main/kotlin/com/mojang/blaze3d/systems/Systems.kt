// Stand-in for Blaze3D.
package com.mojang.blaze3d.systems

/**
 * Every call here does nothing, while Blaze3D changes the OpenGL blend state.
 */
object RenderSystem {
  fun enableBlend() = Unit
  fun disableBlend() = Unit
  fun defaultBlendFunc() = Unit
}
