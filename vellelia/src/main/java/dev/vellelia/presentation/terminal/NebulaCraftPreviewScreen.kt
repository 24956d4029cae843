/*
 * Shows a crafting plan or an inspection, drawn as a production grid built from the payload's
 * graph or, when there is no graph, as wrapped text lines. init centres a 420x316 panel, wraps the
 * text and creates the scrollbar and buttons. tick takes later plan parts from the parent menu,
 * merges them into the stored payload, rebuilds the grid and asks for the next part, repeating the
 * request every 20 ticks while no reply comes. The scrollbar callback, the mouse wheel and the
 * keys all change one shared scroll value, and updateScroll clamps it whenever the content
 * changes.
 */
package dev.vellelia.presentation.terminal

import dev.vellelia.infrastructure.menu.CraftProductionProjection
import dev.vellelia.infrastructure.network.CraftPreviewPayload
import dev.vellelia.infrastructure.network.TerminalAction
import dev.vellelia.presentation.icon.NebulaGlyph
import dev.vellelia.presentation.theme.NebulaFonts
import dev.vellelia.presentation.theme.NebulaTheme
import dev.vellelia.presentation.widget.NebulaButton
import dev.vellelia.presentation.widget.NebulaPanel
import dev.vellelia.presentation.widget.NebulaResourceIcon
import dev.vellelia.presentation.widget.NebulaScrollbar
import dev.vellelia.presentation.widget.ScrollRange

import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component
import net.minecraft.util.FormattedCharSequence

import org.lwjgl.glfw.GLFW

/** Crafting plan and inspection viewer that requests further plan parts page by page. */
class NebulaCraftPreviewScreen(
    private val parent: NebulaTerminalScreen,
    private var preview: CraftPreviewPayload,
    private val returnTo: Screen = parent,
) : Screen(
    Component.translatable(
        when {
            /**
             * Inspection takes priority; otherwise a null suggestedQuantity gives the plain craft
             * title, and any non-null value, zero included, gives the maximum title.
             */
            preview.inspection -> "gui.nexus_storage.details"
            preview.suggestedQuantity == null -> "gui.nexus_storage.craft.title"
            else -> "gui.nexus_storage.craft.maximum_title"
        },
    ),
) {
    // Panel origin, recomputed in init from the scaled window size.
    private var left = 0
    private var top = 0
    // Wrapped text used only when there is no grid; the 388 px width is the 420 px panel minus a
    // 16 px margin on each side.
    private var lines: List<FormattedCharSequence> = emptyList()
    // In grid height units when a grid exists, otherwise in text lines.
    private var scroll = 0
    private lateinit var scrollbar: NebulaScrollbar
    private var confirm: NebulaButton? = null
    private var grid: NebulaCraftGrid? = null
    // Highest part index sent in a PLAN_PAGE request; while it exceeds preview.part, a request is
    // outstanding.
    private var requestedPart = 0
    // Ticks spent waiting on the outstanding request.
    private var awaitingTicks = 0

    override fun init() {
        font = NebulaFonts.font
        // Runs after the font assignment because the grid is built with that font.
        rebuildGrid()
        NebulaScreenScale.fit(minecraft!!, 688, 432)
        width = minecraft!!.window.guiScaledWidth
        height = minecraft!!.window.guiScaledHeight
        // With a scaled size of 688x432, left is (688-420)/2 = 134 and top is (432-316)/2 = 58.
        left = (width - 420) / 2
        top = (height - 316) / 2
        lines = preview.lines.flatMap { font.split(it, 388) }
        // Placed at the right edge inside the panel; its callback is the only path that copies the
        // scrollbar offset into scroll.
        scrollbar = addRenderableWidget(NebulaScrollbar(left + 420 - 12, top + 52, NebulaCraftGrid.VIEWPORT_HEIGHT) { scroll = it })
        // Must come after the scrollbar exists, because updateScroll writes to it.
        updateScroll()
        addRenderableWidget(NebulaButton(
            left + 16,
            top + 316 - 32,
            120,
            Component.translatable("gui.nexus_storage.back"),
            NebulaGlyph.BACK,
        ) { onClose() })
        // Confirm exists only when the payload carries a token, which is sent back as the stream
        // before the screen closes.
        if (preview.token != null) {
            confirm = addRenderableWidget(NebulaButton(
                left + 420 - 16 - 120,
                top + 316 - 32,
                120,
                Component.translatable("gui.nexus_storage.confirm"),
                NebulaGlyph.PLAY,
            ) { parent.send(TerminalAction.CONFIRM, stream = preview.token); onClose() })
        }
        // Example: part 0 of 1 enables it at once; part 0 of 3 leaves it disabled until tick has
        // merged parts 1 and 2.
        confirm?.active = preview.part + 1 == preview.parts
        confirm?.setEmphasis(true)
        // Shares the confirm button's position and is added only for a positive suggested
        // quantity.
        if ((preview.suggestedQuantity ?: 0) > 0) {
            addRenderableWidget(NebulaButton(
                left + 420 - 16 - 120,
                top + 316 - 32,
                120,
                Component.translatable("gui.nexus_storage.craft.use_quantity"),
                NebulaGlyph.CHECK,
            ) { parent.useQuantity(preview.suggestedQuantity!!); onClose() })
        }
    }

    override fun renderBackground(
        graphics: GuiGraphics,
        mouseX: Int,
        mouseY: Int,
        partialTick: Float,
    ) {
        renderTransparentBackground(graphics)
        NebulaPanel.draw(graphics, left, top, 420, 316, NebulaTheme.Background.base, NebulaTheme.Border.subtle)
        val request = preview.graph?.request
        if (request != null) {
            NebulaResourceIcon.draw(
                graphics,
                request.item,
                request.fluid,
                left + 16,
                top + 8,
                "",
                request.visual,
            )
            // Request text is cut to 372 px so it fits beside the icon.
            graphics.drawString(
                font,
                font.plainSubstrByWidth(
                    Component.translatable("gui.nexus_storage.craft.request", request.quantity, request.name).string,
                    372,
                ),
                left + 24 + 16,
                top + 12,
                NebulaTheme.Text.accent,
                false,
            )
        } else {
            graphics.drawString(font, title, left + 16, top + 12, NebulaTheme.Text.accent, false)
        }
        grid?.let {
            graphics.drawString(
                font,
                Component.translatable("gui.nexus_storage.craft.grid_title"),
                left + 16,
                top + 52 - 12 - 4,
                NebulaTheme.Text.primary,
                false,
            )
            // Parts are zero-based, so part 1 of 4 shows as 2 of 4; after the last part the entry
            // count is shown, with a singular key for exactly one entry.
            val status = if (preview.part + 1 < preview.parts) {
                Component.translatable(
                    "gui.nexus_storage.craft.plan_loading",
                    preview.part + 1,
                    preview.parts,
                )
            } else {
                Component.translatable(
                    if (it.entries.size == 1) "gui.nexus_storage.craft.grid_count_one"
                    else "gui.nexus_storage.craft.grid_count",
                    it.entries.size,
                )
            }
            graphics.drawString(
                font,
                status,
                left + 420 - 16 - font.width(status),
                top + 52 - 12 - 4,
                NebulaTheme.Text.secondary,
                false,
            )
        }
        // The translation key comes from the lowercased enum name; a limited optimization appends
        // a short note and switches to the warning colour.
        preview.strategy?.let { strategy ->
            val label = Component.translatable(
                "gui.nexus_storage.craft.strategy.${strategy.name.lowercase()}",
            )
            if (preview.optimizationLimited) {
                label.append(" · ")
                    .append(Component.translatable("gui.nexus_storage.craft.optimization_limited_short"))
            }
            graphics.drawString(
                font,
                font.plainSubstrByWidth(label.string, 388),
                left + 16,
                getPreferenceY(),
                if (preview.optimizationLimited) NebulaTheme.Status.warning else NebulaTheme.Text.secondary,
                false,
            )
        }
        // The grid replaces the text list, so the return skips the text drawing below.
        grid?.let {
            it.draw(graphics, left + 16, top + 52, 384, scroll, mouseX, mouseY)
            return
        }
        // Twelve visible text lines starting at scroll, each 12 px apart.
        lines.drop(scroll).take(12).forEachIndexed { index, line ->
            graphics.drawString(font, line, left + 16, top + 52 + index * 12, NebulaTheme.Text.primary, false)
        }
    }

    // One 12 px row above the buttons, whose top is at top + 316 - 32.
    private fun getPreferenceY(): Int = top + 316 - 32 - 12

    private fun updateScroll() {
        val currentGrid = grid
        // Content changes can shrink the range, so the old offset is clamped and written back to
        // scroll; the bar is hidden when nothing can scroll.
        scrollbar.range = if (currentGrid != null) ScrollRange(currentGrid.height, NebulaCraftGrid.VIEWPORT_HEIGHT) else ScrollRange(lines.size, 12)
        scrollbar.offset = scrollbar.range.clamp(scroll)
        scroll = scrollbar.offset
        scrollbar.visible = scrollbar.range.maximum > 0
    }

    override fun render(
        graphics: GuiGraphics,
        mouseX: Int,
        mouseY: Int,
        partialTick: Float,
    ) {
        super.render(graphics, mouseX, mouseY, partialTick)
        grid?.tooltip(graphics, mouseX, mouseY)
        // The hover area is the full panel width across the strategy row drawn at getPreferenceY.
        if (
            preview.optimizationLimited &&
            mouseX in left until left + 420 &&
            mouseY in getPreferenceY() until getPreferenceY() + font.lineHeight
        ) {
            graphics.renderTooltip(
                font,
                font.split(Component.translatable("gui.nexus_storage.craft.optimization_limited"), 388),
                mouseX,
                mouseY,
            )
        }
    }

    override fun mouseScrolled(mouseX: Double, mouseY: Double, scrollX: Double, scrollY: Double): Boolean {
        // Wheel up lowers the offset: 24 units per notch over a grid, one line over text; the
        // event is always consumed.
        if (scrollY != 0.0) scrollbar.move(scrollbar.offset - (if (scrollY > 0.0) 1 else -1) * if (grid != null) 24 else 1)
        return true
    }

    override fun removed() {
        super.removed()
        // Undoes the scale change made by NebulaScreenScale.fit in init.
        NebulaScreenScale.restore(minecraft!!)
    }

    override fun keyPressed(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // With a grid, Up and Down step one ROW_PITCH; without one they fall through to the
        // scrollbar with the paging keys.
        if (keyCode in setOf(GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_DOWN) && grid != null) {
            scrollbar.move(scrollbar.offset + if (keyCode == GLFW.GLFW_KEY_UP) -NebulaCraftGrid.ROW_PITCH else NebulaCraftGrid.ROW_PITCH)
            return true
        }
        if (
            keyCode in setOf(
                GLFW.GLFW_KEY_UP,
                GLFW.GLFW_KEY_DOWN,
                GLFW.GLFW_KEY_PAGE_UP,
                GLFW.GLFW_KEY_PAGE_DOWN,
                GLFW.GLFW_KEY_HOME,
                GLFW.GLFW_KEY_END,
            )
        ) return scrollbar.keyPressed(keyCode, scanCode, modifiers)
        return super.keyPressed(keyCode, scanCode, modifiers)
    }

    // Reads the title, then each grid entry's name and quantity, or every text line when there is
    // no grid.
    override fun getNarrationMessage(): Component = Component.empty()
        .append(title)
        .append(". ")
        .append(grid?.entries?.fold(Component.empty()) { result, entry ->
            result.append(entry.resource.name).append(" ").append(entry.quantity).append(". ")
        } ?: preview.lines.fold(Component.empty()) { result, line -> result.append(line).append(". ") })

    private fun rebuildGrid() {
        grid = preview.graph?.let {
            // Needs a loaded level, since the projection reads its registry access.
            NebulaCraftGrid(CraftProductionProjection(minecraft!!.level!!.registryAccess()).project(it), font)
        }
    }

    override fun tick() {
        // takePreview hands over the menu's pending payload, and it is used only if it is the next
        // part of the same stream; any other payload is taken and not used.
        parent.menu.takePreview()?.takeIf {
            it.stream == preview.stream && it.part == preview.part + 1
        }?.let { next ->
            awaitingTicks = 0
            // Nodes and inputs are appended; the request and all other fields stay as they were in
            // the first part, and only part advances.
            preview = preview.copy(
                graph = preview.graph!!.copy(
                    nodes = preview.graph!!.nodes + next.graph!!.nodes,
                    inputs = preview.graph!!.inputs + next.graph!!.inputs,
                ),
                part = next.part,
            )
            rebuildGrid()
            updateScroll()
        }
        // Example with 3 parts: at part 0 the request for part 1 is sent and then counted; once
        // part 1 is merged, requestedPart 1 is no longer above part 1, so part 2 is requested on
        // that same tick.
        if (preview.part + 1 < preview.parts) {
            if (requestedPart > preview.part) {
                awaitingTicks++
                if (awaitingTicks >= 20) {
                    awaitingTicks = 0
                    requestedPart = preview.part + 1
                    parent.send(TerminalAction.PLAN_PAGE, stream = preview.stream, part = requestedPart)
                }
            } else {
                awaitingTicks = 0
                requestedPart = preview.part + 1
                parent.send(TerminalAction.PLAN_PAGE, stream = preview.stream, part = requestedPart)
            }
        }
        // Rechecked every tick because merged parts change preview.part.
        confirm?.active = preview.part + 1 == preview.parts
        // Closes every screen when the player's open menu is no longer the parent's or the player
        // has died.
        if (minecraft!!.player?.containerMenu != parent.menu || !minecraft!!.player!!.isAlive) {
            minecraft!!.setScreen(null)
        }
    }

    override fun onClose() {
        // Goes back to returnTo only while the parent menu is still the player's open container.
        minecraft!!.setScreen(if (minecraft!!.player?.containerMenu == parent.menu) returnTo else null)
    }

    // Keeps the game running while this screen is open.
    override fun isPauseScreen(): Boolean = false
}
