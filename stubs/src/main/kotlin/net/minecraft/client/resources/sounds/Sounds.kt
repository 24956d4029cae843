// Stand-in for Minecraft.
package net.minecraft.client.resources.sounds

import net.minecraft.sounds.*

interface SoundInstance

class SimpleSoundInstance(val sound: SoundEvent) : SoundInstance {
  companion object { fun forUI(sound: SoundEvent, pitch: Float, volume: Float) = SimpleSoundInstance(sound) }
}
