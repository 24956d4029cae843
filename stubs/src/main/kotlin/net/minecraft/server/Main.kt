// Stand-in for Minecraft's dedicated server main: the host part of starting the mod, no more.
package net.minecraft.server

import com.mojang.brigadier.*
import java.util.*
import net.minecraft.core.*
import net.minecraft.core.registries.*
import net.minecraft.resources.*
import net.neoforged.api.distmarker.*
import net.neoforged.fml.common.*
import net.neoforged.fml.loading.moddiscovery.*
import net.neoforged.neoforge.capabilities.*
import net.neoforged.neoforge.client.event.*
import net.neoforged.neoforge.common.*
import net.neoforged.neoforge.network.event.*
import net.neoforged.neoforge.registries.*
import net.neoforged.neoforgespi.*
import java.net.*
import java.nio.file.*
import net.minecraft.commands.*
import net.neoforged.bus.api.*
import net.neoforged.fml.*
import net.neoforged.neoforge.event.*
import net.neoforged.neoforge.event.server.*
import net.neoforged.neoforge.event.tick.*
import net.neoforged.neoforgespi.locating.*

class DedicatedServer : MinecraftServer() {
  val dispatcher = CommandDispatcher<CommandSourceStack>()
  val console = CommandSourceStack(overworld(), 4, null)

  // Only Post events are posted here, while NeoForge also posts Pre events around each tick.
  fun tick(ticks: Int) = repeat(ticks) {
    tickCount++
    overworld().tick()
    allLevels.forEach { NeoForge.EVENT_BUS.post(LevelTickEvent.Post(it)) }
    NeoForge.EVENT_BUS.post(ServerTickEvent.Post(this))
  }

  fun execute(line: String) {
    val words = line.trim().split(Regex("\\s+"))
    runCatching {
      // setblock and tick bypass the dispatcher here, while Minecraft parses all console commands
      // with Brigadier.
      when (words[0]) {
        "setblock" -> overworld().setBlockAndUpdate(BlockPos(words[1].toInt(), words[2].toInt(), words[3].toInt()),
          BuiltInRegistries.BLOCK.get(ResourceLocation.parse(words[4]))!!.defaultBlockState()).also { println("Changed the block") }
        "tick" -> tick(words[1].toInt()).also { println("Ran ${words[1]} ticks") }
        else -> dispatcher.execute(line.trim(), console)
      }
    }.onFailure { println("Failed: ${it.message}") }
  }
}

object Main {
  @JvmStatic
  fun main(args: Array<String>) {
    val jars = Files.list(Path.of(args[0])).filter { "$it".endsWith(".jar") }.toList()
    jars.forEach { FileSystems.newFileSystem(URI.create("jar:${it.toUri()}"), mapOf<String, Any>()) }
    val services = URLClassLoader(jars.map { it.toUri().toURL() }.toTypedArray(), Main::class.java.classLoader)
    val pipeline = DiscoveryPipeline()
    ServiceLoader.load(IModFileCandidateLocator::class.java, services).forEach { locate(it, pipeline) { it.findCandidates(object : ILaunchContext {}, pipeline) } }
    val candidates = pipeline.files.toList()
    ServiceLoader.load(IDependencyLocator::class.java, services).sortedBy { -it.getPriority() }.forEach { locate(it, pipeline) { it.scanMods(candidates, pipeline) } }
    val roots = pipeline.files.map { it.contents.primaryPath }
    val loader = JarLoader(roots)
    Thread.currentThread().contextClassLoader = loader
    val mods = roots.flatMap { root -> Files.walk(root).toList().filter { "$it".endsWith(".class") }.map { "${root.relativize(it)}".removeSuffix(".class").replace('/', '.') } }
      .map { Class.forName(it, false, loader) }.filter { it.getAnnotation(Mod::class.java)?.dist?.contains(Dist.DEDICATED_SERVER) == true }
    val server = start(mods, pipeline.files.flatMap { file -> file.modInfos.map { it.modId } }.toSet())
    BuiltInRegistries.REGISTRY.forEach { registry ->
      registry.keySet().filter { it.namespace != "minecraft" }.let { println("Registered ${registry.key().location().path}: ${it.joinToString()}") }
    }
    generateSequence(::readLine).filter { it.isNotBlank() }.forEach(server::execute)
    // No ServerStoppingEvent comes first, unlike a real server shutdown.
    NeoForge.EVENT_BUS.post(ServerStoppedEvent())
  }

  fun start(mods: List<Class<*>>, modIds: Set<String>): DedicatedServer {
    ModList.of(modIds)
    val modBus = BusBuilder.builder().build()
    // Requires exactly this constructor, while NeoForge also accepts others, such as one taking
    // Dist.
    mods.forEach { it.getConstructor(IEventBus::class.java, ModContainer::class.java).newInstance(modBus, ModContainer()) }
    BuiltInRegistries.REGISTRY.forEach { modBus.post(RegisterEvent(it)) }
    // RegisterMenuScreensEvent is client-only in NeoForge but is posted here on the server too.
    listOf(RegisterCapabilitiesEvent(), RegisterPayloadHandlersEvent(), RegisterMenuScreensEvent()).forEach(modBus::post)
    val server = DedicatedServer()
    listOf(ServerAboutToStartEvent(server), RegisterCommandsEvent(server.dispatcher), ServerStartedEvent(server), OnDatapackSyncEvent(server.playerList)).forEach(NeoForge.EVENT_BUS::post)
    return server
  }

  private fun locate(locator: Any, pipeline: DiscoveryPipeline, run: () -> Unit) {
    val before = pipeline.files.size
    run()
    pipeline.files.drop(before).forEach { println("$locator added ${it.contents.primaryPath.fileSystem} (mods: ${it.modInfos.map { it.modId }})") }
  }

  private class JarLoader(private val roots: List<Path>) : ClassLoader(Main::class.java.classLoader) {
    private fun find(name: String) = roots.map { it.resolve(name) }.firstOrNull(Files::exists)
    override fun findClass(name: String) = Files.readAllBytes(find(name.replace('.', '/') + ".class") ?: throw ClassNotFoundException(name)).let { defineClass(name, it, 0, it.size) }
    override fun getResourceAsStream(name: String) = find(name)?.let(Files::newInputStream) ?: super.getResourceAsStream(name)
  }
}
