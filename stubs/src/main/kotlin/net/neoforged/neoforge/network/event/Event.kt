// Stand-in for NeoForge.
package net.neoforged.neoforge.network.event

class RegisterPayloadHandlersEvent : net.neoforged.bus.api.Event() {
  /**
   * The version is ignored here, unlike NeoForge, whose registrar uses it.
   */
  fun registrar(version: String) = net.neoforged.neoforge.network.registration.PayloadRegistrar()
}
