/*
 * A monitor layout: its size in panels and its tile strings, stored by index.
 */
package dev.vellelia.domain.monitoring

data class MonitorLayout(val width: Int, val height: Int, val tiles: List<String>)
