/*
 * Fixed pixel sizes and slot rows for the transfer port menu, with a shorter layout for external
 * storage.
 */
package dev.vellelia.infrastructure.menu

import dev.vellelia.domain.resource.TransferPortKind

internal object TransferPortLayout {
    const val width = 500
    const val height = 386
    const val filterX = 153
    const val filterY = 207
    const val filterPitch = 22
    const val inventoryY = 276
    const val hotbarY = 349

    /**
     * Every kind except external storage reuses the default constants 386, 276 and 349.
     */
    fun forKind(kind: TransferPortKind): Layout =
        if (kind == TransferPortKind.EXTERNAL_STORAGE) Layout(278, 168, 241) else Layout(height, inventoryY, hotbarY)

    data class Layout(val height: Int, val inventoryY: Int, val hotbarY: Int)
}
