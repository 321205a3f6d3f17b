package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in (stubs/) for Bukkit's InventoryClickEvent: a click in a player's open view, on the top
 * inventory, on the player's own one, or outside (clicked inventory null).
 */
public class InventoryClickEvent {
    private final Player whoClicked;
    private final Inventory topInventory;
    private final Inventory clickedInventory;
    private final int slot;
    private final ClickType click;
    private boolean cancelled;

    public InventoryClickEvent(Player whoClicked, Inventory topInventory, Inventory clickedInventory, int slot, ClickType click) {
        this.whoClicked = whoClicked;
        this.topInventory = topInventory;
        this.clickedInventory = clickedInventory;
        this.slot = slot;
        this.click = click;
    }

    public Player getWhoClicked() {
        return whoClicked;
    }

    public Inventory getInventory() {
        return topInventory;
    }

    public Inventory getClickedInventory() {
        return clickedInventory;
    }

    /**
     * Bukkit also offers getRawSlot; here only the slot within the clicked inventory is kept.
     */
    public int getSlot() {
        return slot;
    }

    public ClickType getClick() {
        return click;
    }

    public boolean isShiftClick() {
        return click.isShiftClick();
    }

    public ItemStack getCurrentItem() {
        return clickedInventory == null ? null : clickedInventory.getItem(slot);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
