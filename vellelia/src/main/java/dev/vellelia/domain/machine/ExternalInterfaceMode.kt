/*
 * Interface modes, cycled in this order when a player uses the block by hand.
 */
package dev.vellelia.domain.machine

enum class ExternalInterfaceMode { ALL, STORAGE, MACHINE }
