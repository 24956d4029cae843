// Stand-in for Minecraft.
package net.minecraft.sounds

import net.minecraft.core.*

class SoundEvent

object SoundEvents { val UI_BUTTON_CLICK = Holder { SoundEvent() } }
