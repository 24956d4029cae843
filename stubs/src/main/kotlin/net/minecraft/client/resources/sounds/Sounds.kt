// Stand-in for Minecraft.
package net.minecraft.client.resources.sounds

import net.minecraft.sounds.*

class SimpleSoundInstance {
  // Keeps no sound, pitch or volume.
  companion object { fun forUI(sound: SoundEvent, pitch: Float, volume: Float) = SimpleSoundInstance() }
}
