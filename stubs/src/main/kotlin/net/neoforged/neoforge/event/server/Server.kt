// Stand-in for NeoForge.
package net.neoforged.neoforge.event.server

import net.minecraft.server.*
import net.neoforged.bus.api.*

class ServerAboutToStartEvent(server: MinecraftServer) : Event()
class ServerStartedEvent(val server: MinecraftServer) : Event()
class ServerStoppedEvent : Event()
