// Stand-in for NeoForge.
package net.neoforged.neoforge.attachment

import java.util.function.*

open class AttachmentHolder {
  private val attachments = HashMap<AttachmentType<*>, Any?>()
  fun <T> getData(type: Supplier<AttachmentType<T>>) = type.get().let { attachments.getOrPut(it) { it.factory(this) } as T }
}

class AttachmentType<T>(val factory: (AttachmentHolder) -> T) {
  fun build() = this
  companion object { fun <T> builder(factory: (AttachmentHolder) -> T) = AttachmentType(factory) }
}
