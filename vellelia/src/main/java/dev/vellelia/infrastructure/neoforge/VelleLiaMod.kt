/*
 * Sets up the mod when the loader constructs it. Content registries, payload handlers and
 * capability hooks go on the mod bus, which carries loading-time events. Gameplay, tick, chunk,
 * command and server lifecycle handlers go on the NeoForge game bus. Each handler is a thin lambda
 * that forwards the event to a static service, so this class keeps no state of its own. Listeners
 * of one event type and priority run in the order they are added here.
 */
package dev.vellelia.infrastructure.neoforge

import dev.vellelia.infrastructure.block.LoadedStructures
import dev.vellelia.infrastructure.command.CoreRecoveryCommands
import dev.vellelia.infrastructure.command.EnergyRecoveryCommands
import dev.vellelia.infrastructure.command.NebulaCommandAliases
import dev.vellelia.infrastructure.command.NetworkAccessCommands
import dev.vellelia.infrastructure.command.ProductionRecoveryCommands
import dev.vellelia.infrastructure.command.ServerRecoveryCommands
import dev.vellelia.infrastructure.config.NebulaServerConfig
import dev.vellelia.infrastructure.crafting.WorldProductionRuntime
import dev.vellelia.infrastructure.crafting.WorldRecipeCatalog
import dev.vellelia.infrastructure.creature.CreatureAnimations
import dev.vellelia.infrastructure.creature.CreatureTabletItem
import dev.vellelia.infrastructure.demo.DemoWorldBootstrap
import dev.vellelia.infrastructure.energy.EnergyCapability
import dev.vellelia.infrastructure.extension.NebulaExtensions
import dev.vellelia.infrastructure.extension.NebulaServerAccess
import dev.vellelia.infrastructure.fluid.StorageFluidCapability
import dev.vellelia.infrastructure.machine.ProductionBlockProtection
import dev.vellelia.infrastructure.network.NebulaPayloadHandlers
import dev.vellelia.infrastructure.network.NetworkProtection
import dev.vellelia.infrastructure.persistence.WorldRegistryAudit
import dev.vellelia.infrastructure.registry.NebulaAttachments
import dev.vellelia.infrastructure.registry.NebulaBlockEntities
import dev.vellelia.infrastructure.registry.NebulaBlocks
import dev.vellelia.infrastructure.registry.NebulaCreativeTabs
import dev.vellelia.infrastructure.registry.NebulaItems
import dev.vellelia.infrastructure.registry.NebulaMaterials
import dev.vellelia.infrastructure.registry.NebulaMenus
import dev.vellelia.infrastructure.registry.NebulaRecipes
import dev.vellelia.infrastructure.solar.SolarExposureService
import dev.vellelia.infrastructure.solar.SolarStructures
import dev.vellelia.infrastructure.tank.NebulaTankAccess
import dev.vellelia.infrastructure.transfer.PlayerTransferRecovery
import dev.vellelia.infrastructure.transferport.WorldTransferPorts

import net.neoforged.bus.api.EventPriority
import net.neoforged.bus.api.IEventBus
import net.neoforged.fml.ModContainer
import net.neoforged.fml.common.Mod
import net.neoforged.fml.config.ModConfig
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent
import net.neoforged.neoforge.common.NeoForge
import net.neoforged.neoforge.event.OnDatapackSyncEvent
import net.neoforged.neoforge.event.RegisterCommandsEvent
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent
import net.neoforged.neoforge.event.entity.player.PlayerEvent
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent
import net.neoforged.neoforge.event.level.BlockEvent
import net.neoforged.neoforge.event.level.ChunkEvent
import net.neoforged.neoforge.event.level.ExplosionEvent
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent
import net.neoforged.neoforge.event.server.ServerStartedEvent
import net.neoforged.neoforge.event.server.ServerStoppedEvent
import net.neoforged.neoforge.event.tick.EntityTickEvent
import net.neoforged.neoforge.event.tick.LevelTickEvent
import net.neoforged.neoforge.event.tick.ServerTickEvent

/**
 * The annotation value must be a compile-time constant, which is why ID is declared const. The
 * loader calls this constructor with the mod's event bus and container.
 */
@Mod(VelleLiaMod.ID)
class VelleLiaMod(modBus: IEventBus, container: ModContainer) {
    /**
     * Everything here runs once, during mod construction, before any registry or server event
     * fires.
     */
    init {
        NebulaBlocks.register(modBus)
        // The PlayerLoggedInEvent handlers added here and further down both run at default
        // priority, so this one runs first.
        NeoForge.EVENT_BUS.addListener { event: PlayerEvent.PlayerLoggedInEvent -> DemoWorldBootstrap.joined(event) }
        // The ServerTickEvent.Post handlers run after each server tick, in the order they are
        // added: this one, then production, transfer ports and loaded structures.
        NeoForge.EVENT_BUS.addListener { event: ServerTickEvent.Post -> DemoWorldBootstrap.tick(event) }
        NeoForge.EVENT_BUS.addListener { event: ServerStoppedEvent -> DemoWorldBootstrap.stopped(event) }
        NeoForge.EVENT_BUS.addListener { event: LevelTickEvent.Post -> CreatureAnimations.tick(event) }
        // Uses the Pre phase, so it runs before the entity's own tick logic each tick.
        NeoForge.EVENT_BUS.addListener { event: EntityTickEvent.Pre -> CreatureAnimations.freeze(event) }
        NeoForge.EVENT_BUS.addListener { event: EntityJoinLevelEvent -> CreatureAnimations.joined(event) }
        NeoForge.EVENT_BUS.addListener { event: AttackEntityEvent -> CreatureTabletItem.attacking(event) }
        NebulaItems.register(modBus)
        NebulaMaterials.register(modBus)
        NebulaRecipes.register(modBus)
        NebulaBlockEntities.register(modBus)
        NebulaAttachments.register(modBus)
        NebulaMenus.register(modBus)
        // The listener's event type is inferred from the parameter of the referenced function, so
        // no explicit type is needed.
        modBus.addListener(NebulaPayloadHandlers::register)
        // Energy and fluid capabilities get separate listeners for the same
        // RegisterCapabilitiesEvent and run in this order.
        modBus.addListener { event: RegisterCapabilitiesEvent -> EnergyCapability.register(event) }
        modBus.addListener { event: RegisterCapabilitiesEvent -> StorageFluidCapability.register(event) }
        modBus.addListener(NebulaTankAccess::register)
        // BreakEvent has three default-priority handlers: tank access here, then production
        // protection, then network protection. A handler earlier in this order can cancel the
        // event before the later ones see it.
        NeoForge.EVENT_BUS.addListener { event: BlockEvent.BreakEvent -> NebulaTankAccess.breaking(event) }
        NebulaCreativeTabs.register(modBus)
        // ServerAboutToStartEvent fires before levels are loaded, so the audit runs ahead of any
        // level or chunk event for that server.
        NeoForge.EVENT_BUS.addListener { event: ServerAboutToStartEvent -> WorldRegistryAudit.starting(event) }
        NeoForge.EVENT_BUS.addListener { event: RegisterCommandsEvent -> NetworkAccessCommands.register(event) }
        NeoForge.EVENT_BUS.addListener { event: RegisterCommandsEvent -> CoreRecoveryCommands.register(event) }
        NeoForge.EVENT_BUS.addListener { event: RegisterCommandsEvent -> ProductionRecoveryCommands.register(event) }
        NeoForge.EVENT_BUS.addListener { event: RegisterCommandsEvent -> EnergyRecoveryCommands.register(event) }
        NeoForge.EVENT_BUS.addListener { event: RegisterCommandsEvent -> ServerRecoveryCommands.register(event) }
        // LOWEST priority makes the alias registration run after the five command registrations
        // above, which use the default priority.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST) { event: RegisterCommandsEvent -> NebulaCommandAliases.register(event) }
        NeoForge.EVENT_BUS.addListener { event: ServerTickEvent.Post -> WorldProductionRuntime.tick(event) }
        NeoForge.EVENT_BUS.addListener { event: ServerTickEvent.Post -> WorldTransferPorts.tick(event) }
        NeoForge.EVENT_BUS.addListener { event: LevelTickEvent.Post -> SolarExposureService.tick(event) }
        NeoForge.EVENT_BUS.addListener { event: LevelTickEvent.Post -> SolarStructures.tick(event) }
        // Chunk load and unload are both routed to solar structures, so its view of loaded chunks
        // follows the chunk lifecycle. The tick handler above runs alongside it each level tick.
        NeoForge.EVENT_BUS.addListener { event: ChunkEvent.Load -> SolarStructures.loaded(event) }
        NeoForge.EVENT_BUS.addListener { event: ChunkEvent.Unload -> SolarStructures.unloaded(event) }
        // Server access is opened when the server has fully started and cleared when it stops.
        // Code that relies on it only sees a server between those two events.
        NeoForge.EVENT_BUS.addListener { event: ServerStartedEvent -> NebulaServerAccess.started(event) }
        NeoForge.EVENT_BUS.addListener { event: ServerStoppedEvent -> NebulaServerAccess.stopped(event) }
        // OnDatapackSyncEvent fires when data packs are synced to players, on join and on reload,
        // so the recipe catalog is rebuilt at those points.
        NeoForge.EVENT_BUS.addListener { event: OnDatapackSyncEvent -> WorldRecipeCatalog.reload(event) }
        NeoForge.EVENT_BUS.addListener { event: PlayerEvent.PlayerLoggedInEvent -> PlayerTransferRecovery.loggedIn(event) }
        // Production protection and network protection each listen to break, right-click and
        // explosion events. For each event type, production protection is added first and so runs
        // first.
        NeoForge.EVENT_BUS.addListener { event: BlockEvent.BreakEvent -> ProductionBlockProtection.breaking(event) }
        NeoForge.EVENT_BUS.addListener { event: PlayerInteractEvent.RightClickBlock -> ProductionBlockProtection.interacting(event) }
        NeoForge.EVENT_BUS.addListener { event: ExplosionEvent.Detonate -> ProductionBlockProtection.exploding(event) }
        // Only network protection listens to entity block placement.
        NeoForge.EVENT_BUS.addListener { event: BlockEvent.EntityPlaceEvent -> NetworkProtection.placing(event) }
        NeoForge.EVENT_BUS.addListener { event: BlockEvent.BreakEvent -> NetworkProtection.breaking(event) }
        NeoForge.EVENT_BUS.addListener { event: PlayerInteractEvent.RightClickBlock -> NetworkProtection.interacting(event) }
        NeoForge.EVENT_BUS.addListener { event: ExplosionEvent.Detonate -> NetworkProtection.exploding(event) }
        // LoadedStructures takes chunk loads here and server ticks below, so a structure found on
        // load is handled on a later server tick.
        NeoForge.EVENT_BUS.addListener { event: ChunkEvent.Load -> LoadedStructures.loaded(event) }
        NeoForge.EVENT_BUS.addListener { event: ServerTickEvent.Post -> LoadedStructures.tick(event) }
        // A SERVER-type config is loaded with the server's world, so its values are not yet
        // available during this constructor.
        container.registerConfig(ModConfig.Type.SERVER, NebulaServerConfig.spec)
        // The value of this expression is thrown away. Reading the property forces the
        // NebulaExtensions object to initialize now, during mod construction, rather than on its
        // first later use.
        NebulaExtensions.registry
    }

    companion object {
        const val ID = "nexus_storage"
    }
}
