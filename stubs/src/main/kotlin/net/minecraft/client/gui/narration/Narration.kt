// Stand-in for Minecraft.
package net.minecraft.client.gui.narration

enum class NarratedElementType { HINT }

interface NarrationElementOutput { fun add(type: NarratedElementType, contents: net.minecraft.network.chat.Component) }
