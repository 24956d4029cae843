/*
 * Mutable list of factories that supply extra storages for a level, position and side;
 * PlatformStorageAdapters.resources calls each one.
 */
package dev.vellelia.infrastructure.extension

import dev.vellelia.api.platform.*
import net.minecraft.core.*
import net.minecraft.server.level.*

object NebulaExtensions {
    val registry = mutableListOf<(ServerLevel, BlockPos, Direction) -> List<NebulaResourceStorage>>()
}
