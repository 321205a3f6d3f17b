package org.bukkit.event.inventory;

/** Stand-in (stubs/) for Bukkit's ClickType. */
public enum ClickType {
    /**
     * Bukkit defines more.
     */
    LEFT,
    RIGHT,
    SHIFT_LEFT,
    SHIFT_RIGHT;

    public boolean isShiftClick() {
        return this == SHIFT_LEFT || this == SHIFT_RIGHT;
    }
}
