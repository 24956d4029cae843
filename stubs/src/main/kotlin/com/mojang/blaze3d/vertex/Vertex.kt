// Stand-in for Blaze3D: GuiGraphics records untransformed positions.
package com.mojang.blaze3d.vertex

/**
 * Transforms are ignored here; Minecraft's stack keeps a matrix.
 */
class PoseStack {
  fun pushPose() = Unit
  fun popPose() = Unit
  fun translate(x: Float, y: Float, z: Float) = Unit
  fun scale(x: Float, y: Float, z: Float) = Unit
}
