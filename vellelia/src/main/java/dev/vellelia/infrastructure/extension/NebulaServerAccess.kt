/*
 * Holds the running server between the started and stopped events and is null outside that window.
 */
package dev.vellelia.infrastructure.extension

import net.minecraft.server.*
import net.neoforged.neoforge.event.server.*

object NebulaServerAccess {
    var server: MinecraftServer? = null

    fun started(event: ServerStartedEvent) { server = event.server }
    fun stopped(event: ServerStoppedEvent) { server = null }
}
