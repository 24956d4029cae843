/*
 * Reports whether a block state has its WIRELESS property set; getValue throws if the state's
 * block does not define that property.
 */
package dev.vellelia.infrastructure.wireless

import dev.vellelia.infrastructure.block.NebulaNodeBlock.Companion.WIRELESS
import net.minecraft.world.level.block.state.*

object WirelessSockets {
    fun supports(state: BlockState) = state.getValue(WIRELESS)
}
