package org.bukkit.event.inventory;

/** Stand-in (stubs/) for Bukkit's InventoryType. */
public enum InventoryType {
    /**
     * Bukkit defines more.
     */
    CHEST,
    PLAYER
}
