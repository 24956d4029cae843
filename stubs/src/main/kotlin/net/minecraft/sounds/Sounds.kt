// Stand-in for Minecraft.
package net.minecraft.sounds

import net.minecraft.core.*
import net.minecraft.resources.*

class SoundEvent(val location: ResourceLocation)

object SoundEvents { val UI_BUTTON_CLICK: Holder<SoundEvent> = Holder.direct(SoundEvent(ResourceLocation.withDefaultNamespace("ui.button.click"))) }
