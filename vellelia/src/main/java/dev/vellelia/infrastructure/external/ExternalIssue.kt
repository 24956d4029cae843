/*
 * Records a problem at an address, with a reason and optional detail.
 */
package dev.vellelia.infrastructure.external

data class ExternalIssue(
    val address: String,
    val reason: String,
    val detail: String = "",
)
