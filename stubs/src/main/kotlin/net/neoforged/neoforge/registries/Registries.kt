// Stand-in for NeoForge.
package net.neoforged.neoforge.registries

import net.minecraft.core.*
import net.minecraft.resources.*
import net.neoforged.bus.api.*
import net.neoforged.neoforge.attachment.*
import java.util.function.*

object NeoForgeRegistries {
  val ATTACHMENT_TYPES = Registry(Keys.ATTACHMENT_TYPES)
  object Keys { val ATTACHMENT_TYPES = ResourceKey.createRegistryKey<AttachmentType<*>>(ResourceLocation("neoforge", "attachment_types")) }
}

class RegisterEvent(val registry: Registry<*>) : Event()

class DeferredHolder<R, T : R>(val id: ResourceLocation, private val supplier: Supplier<T>) : Supplier<T> {
  private var value: T? = null
  val isBound get() = value != null
  override fun get() = value!!
  internal fun bind(registry: Registry<*>) { value = Registry.register(registry as Registry<R>, id, supplier.get()) }
}

open class DeferredRegister<T> protected constructor(private val registryKey: ResourceKey<out Registry<T>>, private val namespace: String) {
  val entries = mutableListOf<DeferredHolder<T, out T>>()
  fun <I : T> register(name: String, supplier: Supplier<I>) = DeferredHolder<T, I>(ResourceLocation(namespace, name), supplier).also { entries += it }
  fun register(bus: IEventBus) = bus.addListener(RegisterEvent::class.java) { if (it.registry.key() == registryKey) entries.forEach { holder -> holder.bind(it.registry) } }
}
