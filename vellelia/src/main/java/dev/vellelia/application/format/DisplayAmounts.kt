/*
 * Abbreviates counts by thousands with one truncated decimal, so 12345 gives 12.3K and 999 stays
 * 999.
 */
package dev.vellelia.application.format

import java.math.*

object DisplayAmounts {
    fun decimal(amount: Long) = ((amount.toString().length - 1) / 3).let {
        if (it == 0) "$amount" else "${BigDecimal(amount).movePointLeft(it * 3).setScale(1, RoundingMode.DOWN)}${"KMGTPE"[it - 1]}"
    }
}
