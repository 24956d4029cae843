// Stand-in for Minecraft.
package net.minecraft.client.sounds

import net.minecraft.client.resources.sounds.*

class SoundManager {
  val played = mutableListOf<SoundInstance>()
  fun play(sound: SoundInstance) = played.add(sound)
}
