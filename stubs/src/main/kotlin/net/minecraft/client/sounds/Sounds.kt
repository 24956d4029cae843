// Stand-in for Minecraft.
package net.minecraft.client.sounds

import net.minecraft.client.resources.sounds.*

class SoundManager {
  val played = mutableListOf<SimpleSoundInstance>()
  // Records the sound instead of playing it.
  fun play(sound: SimpleSoundInstance) = played.add(sound)
}
