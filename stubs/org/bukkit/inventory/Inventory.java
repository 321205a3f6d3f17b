package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

/** Stand-in (stubs/) for Bukkit's Inventory: numbered slots, a holder, a type and a title. */
public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final String title;
    private final InventoryType type;

    public Inventory(InventoryHolder holder, int size, String title, InventoryType type) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
        this.type = type;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public InventoryType getType() {
        return type;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    /** Stand-in: the title of the view it was created for. */
    public String getTitle() {
        return title;
    }
}
