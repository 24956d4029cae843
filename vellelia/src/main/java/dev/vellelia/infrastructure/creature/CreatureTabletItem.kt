/*
 * Lets a tablet held in the main hand capture a mob it hits. The attack is cancelled, the mob's
 * entity type key replaces the tablet's custom data, and the mob is frozen for 100 game ticks.
 * Freezing stores an expiry time in the entity's persistent data and adds the entity to a shared
 * set. Entity ticks are cancelled until that time, and each level tick drops expired entries and
 * turns the rest.
 */
package dev.vellelia.infrastructure.creature

import java.util.concurrent.*
import net.minecraft.core.component.*
import net.minecraft.nbt.*
import net.minecraft.world.entity.*
import net.minecraft.world.item.*
import net.minecraft.world.item.component.*
import net.neoforged.neoforge.event.entity.*
import net.neoforged.neoforge.event.entity.player.*
import net.neoforged.neoforge.event.tick.*

class CreatureTabletItem(properties: Item.Properties) : Item(properties) {
    companion object {
        fun attacking(event: AttackEntityEvent) {
            val tablet = event.entity.mainHandItem
            val creature = (event.target as? Mob)?.takeIf { tablet.item is CreatureTabletItem } ?: return
            event.isCanceled = true
            tablet.set(DataComponents.CUSTOM_DATA, CustomData.of(CompoundTag().apply { putString("creature", "${EntityType.getKey(creature.type)}") }))
            CreatureAnimations.freeze(creature)
        }
    }
}

object CreatureAnimations {
    private const val UNTIL = "nexus_storage:frozen"
    private val frozen = CopyOnWriteArraySet<Entity>()

    /**
     * Example: an entity frozen at game time 1000 has its ticks cancelled up to 1099 and turns 9
     * degrees on each post-tick of its own level.
     */
    fun freeze(entity: Entity) { entity.persistentData.putLong(UNTIL, entity.level().gameTime + 100); frozen += entity }
    fun freeze(event: EntityTickEvent.Pre) { event.isCanceled = frozen(event.entity) }

    fun tick(event: LevelTickEvent.Post) {
        frozen.removeIf { !frozen(it) }
        frozen.forEach { if (it.level() === event.level) it.yRot += 9F }
    }

    /**
     * The set starts empty after a reload, so an entity whose stored expiry is still ahead is
     * tracked again here; a lapsed key is removed.
     */
    fun joined(event: EntityJoinLevelEvent) { if (frozen(event.entity)) frozen += event.entity else event.entity.persistentData.remove(UNTIL) }

    private fun frozen(entity: Entity) = entity.persistentData.getLong(UNTIL) > entity.level().gameTime
}
