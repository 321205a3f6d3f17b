package org.bukkit;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Stand-in (stubs/) for the Bukkit API's static entry point: it reaches the one running stand-in
 * server.
 */
public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server newServer) {
        server = newServer;
    }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        // Any size passes here. Bukkit requires a multiple of 9.
        return new Inventory(owner, size, title, InventoryType.CHEST);
    }

    /** Every online player and the console see the message; the stand-in prints it once. */
    public static int broadcastMessage(String message) {
        server.print("[Broadcast] " + message);
        return server.getOnlinePlayers().size();
    }
}
