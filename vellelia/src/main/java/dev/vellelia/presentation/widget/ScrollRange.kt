package dev.vellelia.presentation.widget

import kotlin.math.roundToInt

/** Scroll offset and thumb geometry for `total` rows of which `visible` are shown. */
data class ScrollRange(val total: Int, val visible: Int) {
    init {
        require(total >= 0 && visible > 0)
    }

    /**
     * Largest offset; 50 rows with 20 visible give 30, and 0 when every row fits.
     */
    val maximum =
        (total - visible).coerceAtLeast(0)

    fun clamp(offset: Int): Int = offset.coerceIn(0, maximum)

    /** A real but visible thumb for long content, while short content fills the rail. */
    fun thumbSize(height: Int, minimum: Int): Int =
        if (total <= visible) {
            height
        } else {
            ((height.toDouble() * visible / total).roundToInt()).coerceIn(minimum.coerceAtMost(height), height)
        }

    fun thumbStart(offset: Int, travel: Int): Int =
        if (maximum == 0) 0 else ((clamp(offset).toDouble() / maximum) * travel).roundToInt()

    fun offsetAt(position: Double, travel: Int): Int =
        if (travel <= 0) 0 else ((position / travel) * maximum).roundToInt().coerceIn(0, maximum)
}
