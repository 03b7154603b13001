/*
 * Shows a searchable, paged list of every registered item id except air, in either single-pick or
 * multi-pick mode. In single mode a click hands the id to onPick and returns at once. In multi
 * mode clicks toggle ids in a selection set, and Done passes the sorted selection to onPickMany.
 * Each search edit, toggle or scroll rebuilds all widgets and filters the item registry again. The
 * search text, offset and selection are kept in fields, so they survive each rebuild.
 */
package com.elravel.client.screen;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class BlockPickerScreen extends Screen {
    private final Screen parent;
    /**
     * The first constructor sets only onPick with multiSelect false, and the second sets only
     * onPickMany. rebuild() uses multiSelect to choose which callback is called.
     */
    private final Consumer<String> onPick;
    private final Consumer<List<String>> onPickMany;
    private final boolean multiSelect;
    /**
     * The selection is not cleared when the filter changes. Ids picked under one search stay
     * selected, count toward Done, and are passed back even when they are no longer visible.
     */
    private final Set<String> selected = new HashSet<>();
    private String search = "";
    private int scrollOffset = 0;

    public BlockPickerScreen(Screen parent, Consumer<String> onPick) {
        super(Component.literal("Select Item"));
        this.parent = parent;
        this.onPick = onPick;
        this.onPickMany = null;
        this.multiSelect = false;
    }

    public BlockPickerScreen(Screen parent, Consumer<List<String>> onPickMany, boolean multiSelect) {
        super(Component.literal("Select Items"));
        this.parent = parent;
        this.onPick = null;
        this.onPickMany = onPickMany;
        this.multiSelect = multiSelect;
    }

    @Override
    protected void init() {
        rebuild();
    }

    private void rebuild() {
        clearWidgets();
        int center = width / 2;
        addRenderableWidget(new StringWidget(center - 155, 12, 310, 20, Component.literal(multiSelect ? "Select Items" : "Select Item"), font));

        EditBox searchBox = new EditBox(font, center - 155, 42, 310, 20, Component.literal("Search items"));
        searchBox.setValue(search);
        // The responder lowercases the text, goes back to the first page and rebuilds. The new box
        // gets its value before its responder is attached, so setValue does not trigger another
        // rebuild.
        searchBox.setResponder(value -> {
            search = value.toLowerCase();
            scrollOffset = 0;
            rebuild();
        });
        searchBox.setHint(Component.literal("Search item"));
        addRenderableWidget(searchBox);

        // An id matches when either the full id or its path contains the search text. For example,
        // "stone" matches both minecraft:stone and minecraft:cobblestone. A blank search lists
        // everything, sorted by the full id string.
        List<String> matches = BuiltInRegistries.ITEM.keySet().stream()
                .map(Identifier::toString)
                .filter(id -> !"minecraft:air".equals(id))
                .filter(id -> search.isBlank() || id.contains(search) || stripMinecraft(id).contains(search))
                .sorted(Comparator.naturalOrder())
                .toList();

        // Rows are 22 pixels apart starting at y 76, with a minimum of four. For a height of 300
        // that gives (300 - 118) / 22 = 8 rows.
        int visibleRows = Math.max(4, (height - 118) / 22);
        // Clamps the offset here, which also corrects the wheel handler, since that handler sets
        // no upper bound.
        scrollOffset = Math.max(0, Math.min(scrollOffset, Math.max(0, matches.size() - visibleRows)));

        for (int i = 0; i < visibleRows && i + scrollOffset < matches.size(); i++) {
            String id = matches.get(i + scrollOffset);
            int y = 76 + i * 22;
            if (multiSelect) {
                // Both buttons in a row toggle the same id: if remove finds nothing to remove, the
                // id is added.
                addRenderableWidget(Button.builder(Component.literal(selected.contains(id) ? "-" : "+"), button -> {
                    if (!selected.remove(id)) selected.add(id);
                    rebuild();
                }).bounds(center - 155, y, 28, 20).build());
                addRenderableWidget(Button.builder(Component.literal(stripMinecraft(id)), button -> {
                    if (!selected.remove(id)) selected.add(id);
                    rebuild();
                }).bounds(center - 122, y, 277, 20).build());
            } else {
                addRenderableWidget(Button.builder(Component.literal(stripMinecraft(id)), button -> {
                    onPick.accept(id);
                    minecraft.setScreen(parent);
                }).bounds(center - 155, y, 310, 20).build());
            }
        }

        addRenderableWidget(Button.builder(Component.literal("Up"), button -> {
            scrollOffset = Math.max(0, scrollOffset - visibleRows);
            rebuild();
        }).bounds(center - 155, height - 52, 72, 20).build());

        // Shows the visible range, for example "1-8 / 40". An empty result shows "0-0 / 0".
        addRenderableWidget(new StringWidget(center - 78, height - 52, 156, 20,
                Component.literal((matches.isEmpty() ? 0 : scrollOffset + 1) + "-" + Math.min(matches.size(), scrollOffset + visibleRows) + " / " + matches.size()), font));

        addRenderableWidget(Button.builder(Component.literal("Down"), button -> {
            scrollOffset = Math.min(Math.max(0, matches.size() - visibleRows), scrollOffset + visibleRows);
            rebuild();
        }).bounds(center + 83, height - 52, 72, 20).build());

        if (multiSelect) {
            addRenderableWidget(Button.builder(Component.literal("Done (" + selected.size() + ")"), button -> {
                // Passes a sorted copy of the set, so the caller gets a stable order.
                onPickMany.accept(selected.stream().sorted().toList());
                minecraft.setScreen(parent);
            }).bounds(center - 105, height - 28, 100, 20).build());
            addRenderableWidget(Button.builder(Component.literal("Cancel"), button -> minecraft.setScreen(parent))
                    .bounds(center + 5, height - 28, 100, 20).build());
        } else {
            addRenderableWidget(Button.builder(Component.literal("Cancel"), button -> minecraft.setScreen(parent))
                    .bounds(center - 50, height - 28, 100, 20).build());
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        scrollOffset = Math.max(0, scrollOffset + (verticalAmount < 0 ? 1 : -1));
        rebuild();
        return true;
    }

    private String stripMinecraft(String id) {
        return id != null && id.startsWith("minecraft:") ? id.substring("minecraft:".length()) : id;
    }
}
