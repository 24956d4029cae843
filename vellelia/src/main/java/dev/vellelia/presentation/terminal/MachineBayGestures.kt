/*
 * Turns mouse input on the machine bay slots into terminal actions, sent with an optional machine
 * id. A press calls activate, which installs the carried stack or removes the installed machine.
 * After a plain removal, release records the inventory slot under the cursor, and later tick calls
 * wait for the removed item to reach the cursor before placing it. The fields carry state from
 * click to release to tick, so the calls must come in that order.
 */
package dev.vellelia.presentation.terminal

import dev.vellelia.infrastructure.menu.NebulaTerminalMenu
import dev.vellelia.infrastructure.network.TerminalAction
import dev.vellelia.presentation.widget.NebulaHardwareBay
import net.minecraft.world.item.ItemStack
import java.util.UUID

/**
 * Mouse handling for the machine bay slots: installing the carried machine,
 * removing installed ones and dropping a removed machine into the inventory
 * slot under the cursor.
 */
internal class MachineBayGestures(
    private val menu: NebulaTerminalMenu,
    private val slots: List<NebulaHardwareBay>,
    private val send: (TerminalAction, UUID?) -> Unit,
    private val select: (Int) -> Unit,
    private val inventorySlot: (Double, Double) -> Int?,
    private val placeInInventory: (Int) -> Unit,
) {
    /**
     * True from a press that landed on a bay slot until the next release.
     */
    private var pressed = false
    /**
     * Copy of the machine item that a plain removal expects on the cursor; empty means nothing
     * will be placed.
     */
    private var expected: ItemStack = ItemStack.EMPTY
    private var destination: Int? = null
    /**
     * Ticks left to wait for the removed item; release sets it to 20.
     */
    private var remaining = 0

    fun click(x: Double, y: Double, button: Int, shift: Boolean): Boolean {
        destination = null
        expected = ItemStack.EMPTY
        pressed = false
        val index = slots.indexOfFirst { it.visible && it.isMouseOver(x, y) }
        if (index < 0 || button !in 0..1) return false
        pressed = true
        // The right button or shift makes any removal a quick removal.
        activate(index, button == 1 || shift)
        return true
    }

    fun activate(index: Int, quick: Boolean = false) {
        select(index)
        val machine = menu.device?.machines?.getOrNull(index)
        when {
            machine == null && !menu.carried.isEmpty ->
                send(TerminalAction.INSTALL_MACHINE, null)
            machine != null && menu.carried.isEmpty -> {
                // Only plain removals of machines that are not busy are tracked. A full slot with
                // a full hand, or an empty slot with an empty hand, sends nothing.
                if (!quick && !machine.busy) expected = machine.item.copy()
                send(if (quick) TerminalAction.QUICK_REMOVE_MACHINE
                else TerminalAction.REMOVE_MACHINE, machine.id)
            }
        }
    }

    fun release(x: Double, y: Double, button: Int): Boolean {
        // For any button except the left one, report whether a press was pending and clear it.
        if (button != 0) return pressed.also { pressed = false }
        if (pressed) {
            if (!expected.isEmpty) {
                destination = inventorySlot(x, y)
                remaining = 20
                tick()
            }
            pressed = false
            return true
        }
        // With no press pending, releasing a carried stack over an empty visible slot installs it,
        // so a stack can be dragged into the bay.
        val index = slots.indexOfFirst {
            it.visible && it.isMouseOver(x, y) && it.item.isEmpty
        }
        if (index < 0 || menu.carried.isEmpty) return false
        activate(index)
        return true
    }

    fun tick() {
        val target = destination ?: return
        remaining--
        if (remaining <= 0 || slots.none { it.visible }) {
            destination = null
            return
        }
        // Keep counting down until the server puts the removed item on the cursor.
        if (menu.carried.isEmpty) return
        destination = null
        // Place only if the cursor holds the expected item with the same components and the target
        // is a valid menu slot.
        if (ItemStack.isSameItemSameComponents(menu.carried, expected) &&
            target in menu.slots.indices
        ) placeInInventory(target)
    }
}
