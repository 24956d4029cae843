/*
 * Pixel sizes and offsets for the machine configuration view, in 24-pixel rows starting at y 40.
 */
package dev.vellelia.presentation.terminal

internal object MachineConfigurationLayout {
    const val width = 400
    const val height = 286
    const val contentY = 40
    const val rowHeight = 24
    const val valueX = 224
    const val valueWidth = 160
    const val backWidth = 96
}
