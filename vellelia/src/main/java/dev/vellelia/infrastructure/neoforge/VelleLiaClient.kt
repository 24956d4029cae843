/*
 * Client-only entry point. It registers the client config spec and, when menu screens are
 * registered, binds the terminal and monitor editor menu types to their screens.
 */
package dev.vellelia.infrastructure.neoforge

import dev.vellelia.infrastructure.registry.*
import dev.vellelia.presentation.monitor.*
import net.neoforged.api.distmarker.*
import net.neoforged.bus.api.*
import net.neoforged.fml.*
import net.neoforged.fml.common.*
import net.neoforged.fml.config.*
import net.neoforged.neoforge.client.event.*
import dev.vellelia.presentation.terminal.*

@Mod(value = VelleLiaMod.ID, dist = [Dist.CLIENT])
class VelleLiaClient(modBus: IEventBus, container: ModContainer) {
    init {
        container.registerConfig(ModConfig.Type.CLIENT, TerminalPreferences.spec)
        modBus.addListener { event: RegisterMenuScreensEvent ->
            event.register(NebulaMenus.terminal.get(), ::NebulaTerminalScreen)
            event.register(NebulaMenus.monitorEditor.get(), ::MonitorEditorScreen)
        }
    }
}
