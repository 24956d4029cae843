package dev.vellelia.presentation.widget

import com.mojang.blaze3d.systems.RenderSystem
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.resources.ResourceLocation

/** Anodized texture backdrop for terminal panels. */
object NebulaSurface {
    private val texture =
        ResourceLocation.fromNamespaceAndPath(
            "nexus_storage",
            "textures/gui/anodized.png",
        )

    fun draw(
        graphics: GuiGraphics,
        x: Int,
        y: Int,
        width: Int,
        height: Int,
    ) {
        // Areas smaller than 32 px on either side get no backdrop and no edge lines.
        if (width < 32 || height < 32) return
        // The texture is tiled over the area; a light top edge and a dark
        // bottom edge frame it.
        RenderSystem.enableBlend()
        RenderSystem.defaultBlendFunc()
        // The finally block turns blending off even if blit throws, so later draws are not left
        // blended.
        try {
            graphics.blit(texture, x, y, 0f, 0f, width, height, 64, 64)
        } finally {
            RenderSystem.disableBlend()
        }
        graphics.fill(x, y, x + width, y + 1, 0x188CA3AC)
        graphics.fill(x, y + height - 1, x + width, y + height, 0x24000000)
    }
}
