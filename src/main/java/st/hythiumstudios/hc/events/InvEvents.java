/*
 * Routes inventory clicks to one of two menu handlers, chosen by the holder of the open view's top
 * inventory. Clicks inside the menu are cancelled and passed to that menu. Shift-clicks from the
 * player's own inventory are cancelled so items cannot be pushed into the menu. Both menu objects
 * are built once in the constructor and reused for every click.
 */
package st.hythiumstudios.hc.events;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

import st.hythiumstudios.hc.Core;
import st.hythiumstudios.hc.commands.HCCommand;
import st.hythiumstudios.hc.menus.HCMenu;
import st.hythiumstudios.hc.menus.LangMenu;

public class InvEvents implements Listener {
    private final Core plugin;
    private final LangMenu langMenu;
    private final HCMenu hcMenu;

    public InvEvents(Core plugin) {
        this.plugin = plugin;
        this.langMenu = new LangMenu(plugin);
        // Looks up the executor registered for the "hc" command and casts it to HCCommand. This
        // throws if the command is missing or its executor is of another class, so this listener
        // has to be built after that executor is set.
        HCCommand hcCommand = (HCCommand) plugin.getCommand("hc").getExecutor();
        this.hcMenu = new HCMenu(plugin, hcCommand);
    }

    @EventHandler
    public void onInvClick(InventoryClickEvent event) {
        Inventory clickedInventory = event.getClickedInventory();
        // getInventory gives the view's top inventory, so the holder check matches while a menu is
        // open even when the click lands in the player's own slots.
        Inventory inventory = event.getInventory();
        InventoryHolder holder = inventory.getHolder();

        if (holder instanceof LangMenu.LangMenuHolder) {
            // Bloquea el shift-click desde el inventario del jugador
            if (event.getClickedInventory() != null && event.getClickedInventory().getType().equals(InventoryType.PLAYER) && event.isShiftClick()) {
                event.setCancelled(true);
                return;
            }

            // A plain click in the player's own inventory is left uncancelled. A null clicked
            // inventory, as for a click outside the window, is ignored.
            if (clickedInventory != null && !clickedInventory.getType().equals(InventoryType.PLAYER)) {
                event.setCancelled(true);
                langMenu.handleInventoryClick(event);
            }
        }

        if (holder instanceof HCMenu.HCMenuHolder) {
            // Bloquea el shift-click desde el inventario del jugador
            if (event.getClickedInventory() != null && event.getClickedInventory().getType().equals(InventoryType.PLAYER) && event.isShiftClick()) {
                event.setCancelled(true);
                return;
            }

            if (clickedInventory != null && !clickedInventory.getType().equals(InventoryType.PLAYER)) {
                event.setCancelled(true);
                hcMenu.handleInventoryClick(event);
            }
        }
    }
}
