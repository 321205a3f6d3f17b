package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Stand-in (stubs/) for Bukkit's Player. The UUID is derived from the name, as an offline-mode
 * server does, and an operator holds every permission. What the player sees is printed.
 */
public class Player implements CommandSender {
    private final Server server;
    private final String name;
    private final UUID uuid;
    private final Inventory inventory;
    private Inventory openInventory;
    private boolean op;

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.inventory = new Inventory(null, 36, name, InventoryType.PLAYER);
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        // The permission name is ignored and only the op flag counts, whereas on a server a
        // non-operator still holds the permissions granted by default.
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        server.print("[" + name + "] title: " + title + " | " + subtitle + " (" + fadeIn + ", " + stay + ", " + fadeOut + ")");
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** Stand-in: the top inventory of the open view, or null. */
    public Inventory getOpenInventory() {
        // Bukkit returns an InventoryView here, never null.
        return openInventory;
    }

    public void openInventory(Inventory menu) {
        openInventory = menu;
        server.print("[" + name + "] opens '" + menu.getTitle() + "' (" + menu.getSize() + ")");
        for (int slot = 0; slot < menu.getSize(); slot++) {
            ItemStack item = menu.getItem(slot);
            if (item == null || item.getType() == Material.AIR) {
                continue;
            }
            ItemMeta meta = item.getItemMeta();
            String displayName = meta.getDisplayName() == null ? "" : " '" + meta.getDisplayName() + "'";
            String lore = meta.getLore() == null ? "" : " " + String.join(" / ", meta.getLore());
            server.print("  " + slot + " " + item.getType() + displayName + lore);
        }
    }

    public void closeInventory() {
        if (openInventory != null) {
            server.print("[" + name + "] closes '" + openInventory.getTitle() + "'");
            openInventory = null;
        }
    }
}
