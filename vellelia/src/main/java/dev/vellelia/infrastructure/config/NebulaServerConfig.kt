/*
 * Builds a server config spec with one boolean, demo_world, which defaults to false.
 */
package dev.vellelia.infrastructure.config

import net.neoforged.neoforge.common.*

object NebulaServerConfig {
    private val builder = ModConfigSpec.Builder()
    val demoWorld = builder.define("demo_world", false)
    val spec = builder.build()
}
