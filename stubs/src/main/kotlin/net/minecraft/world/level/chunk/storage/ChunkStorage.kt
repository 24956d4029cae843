// Stand-in for Minecraft.
package net.minecraft.world.level.chunk.storage

import net.minecraft.nbt.*
import net.minecraft.server.level.*
import net.minecraft.world.level.chunk.*

object ChunkSerializer {
  // Only block entities are written in this stub, unlike Minecraft.
  fun write(level: ServerLevel, chunk: LevelChunk) = CompoundTag().apply {
    put("block_entities", ListTag().apply {
      chunk.blockEntities.forEach { (pos, entity) ->
        add(entity.saveWithoutMetadata(level.registryAccess()).apply { putInt("x", pos.x); putInt("y", pos.y); putInt("z", pos.z) })
      }
    })
  }
}
