/*
 * Identifies a block by dimension id and packed position, as a value with structural equality.
 */
package dev.vellelia.infrastructure.persistence

import net.minecraft.core.*
import net.minecraft.world.level.*

data class CoreLocation(val dimension: String, val position: Long) {
    companion object {
        fun at(level: Level, pos: BlockPos) = CoreLocation("${level.dimension().location()}", pos.asLong())
    }
}
