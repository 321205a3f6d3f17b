/*
 * Builds the plugin's two chest menus and routes clicks in them. openMainMenu (54 slots) and
 * openCommandsMenu (36 slots) fill fixed slots with named items, taking titles and button names
 * from the language manager for the viewing player. Each inventory is tagged with an HCMenuHolder
 * that records which menu it is. handleInventoryClick recognises the menus by that holder and acts
 * on the slot number alone, so the slots used in the open methods and in the click handler must be
 * changed together. The commands menu hands its actions to HCCommand and can reopen the main menu.
 */
package st.hythiumstudios.hc.menus;

import ca.tweetzy.skulls.Skulls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

import st.hythiumstudios.hc.Core;
import st.hythiumstudios.hc.commands.HCCommand;
import st.hythiumstudios.hc.utils.MUtil;

public class HCMenu {

    private final Core plugin;
    private final HCCommand hcCommand;

    /**
     * Marks an inventory as one of these menus; the click handler tells the two menus apart only
     * through getMenuType, not by title or items.
     */
    public static class HCMenuHolder implements InventoryHolder {
        private final Inventory inventory;
        private final MenuType menuType;

        public HCMenuHolder(Inventory inventory, MenuType menuType) {
            this.inventory = inventory;
            this.menuType = menuType;
        }

        @Override
        public Inventory getInventory() {
            return inventory;
        }

        public MenuType getMenuType() {
            return menuType;
        }
    }

    public enum MenuType {
        MAIN,
        COMMANDS
    }

    public HCMenu(Core plugin, HCCommand hcCommand) {
        this.plugin = plugin;
        this.hcCommand = hcCommand;
    }

    public void openMainMenu(Player player) {
        // The holder carries the menu type for the click handler; the size must be a multiple of
        // 9, here six rows.
        Inventory menu = Bukkit.createInventory(new HCMenuHolder(null, MenuType.MAIN), 54, MUtil.getMColor(plugin.getLangManager().getMessage(player, "hc_menu.main.title")));

        // Botón decorativo 1
        ItemStack decorativeItem = Skulls.getAPI().getSkullItem(8767); // ID de textura de cabeza
        SkullMeta decorativeMeta = (SkullMeta) decorativeItem.getItemMeta();
        if (decorativeMeta != null) {
            decorativeMeta.setDisplayName(MUtil.getMColor("&eCabeza de Prueba"));
            decorativeItem.setItemMeta(decorativeMeta);
        }
        // Slot 10 has no action in handleInventoryClick; only slots 28 and 49 respond in the main
        // menu.
        menu.setItem(10, decorativeItem);

        // Botón de comandos
        ItemStack commandsItem = Skulls.getAPI().getSkullItem(9382);
        SkullMeta commandsMeta = (SkullMeta) commandsItem.getItemMeta();
        if (commandsMeta != null) {
            commandsMeta.setDisplayName(MUtil.getMColor(plugin.getLangManager().getMessage(player, "hythiumcore_menu.main.buttons.button_commands")));
            List<String> lore = new ArrayList<>();
            lore.add(MUtil.getMColor("&7Haz clic para ver los comandos principales"));
            commandsMeta.setLore(lore);
            commandsItem.setItemMeta(commandsMeta);
        }
        // Slot 28 is the one the click handler maps to openCommandsMenu.
        menu.setItem(28, commandsItem);

        // Botón de cerrar
        ItemStack closeItem = new ItemStack(Material.BARRIER);
        ItemMeta closeMeta = closeItem.getItemMeta();
        if (closeMeta != null) {
            closeMeta.setDisplayName(MUtil.getMColor(plugin.getLangManager().getMessage(player, "hythiumcore_menu.main.buttons.button_close")));
            List<String> closeLore = new ArrayList<>();
            closeLore.add(MUtil.getMColor("&7Cierra el menú principal"));
            closeMeta.setLore(closeLore);
            closeItem.setItemMeta(closeMeta);
        }
        // Slot 49, the middle of the bottom row, closes the inventory when clicked.
        menu.setItem(49, closeItem);

        // Rellenar espacios vacíos
        for (int i = 0; i < 54; i++) {
            if (menu.getItem(i) == null) {
                menu.setItem(i, new ItemStack(Material.AIR));
            }
        }

        player.openInventory(menu);
    }

    public void openCommandsMenu(Player player) {
        Inventory menu = Bukkit.createInventory(new HCMenuHolder(null, MenuType.COMMANDS), 36, MUtil.getMColor(plugin.getLangManager().getMessage(player, "hc_menu.commands.title")));

        // Botón de reload
        ItemStack reloadItem = new ItemStack(Material.PAPER);
        ItemMeta reloadMeta = reloadItem.getItemMeta();
        if (reloadMeta != null) {
            reloadMeta.setDisplayName(MUtil.getMColor(plugin.getLangManager().getMessage(player, "hythiumcore_menu.commands.buttons.button_reload")));
            List<String> reloadLore = new ArrayList<>();
            reloadLore.add(MUtil.getMColor("&7Recarga la configuración del plugin"));
            reloadMeta.setLore(reloadLore);
            reloadItem.setItemMeta(reloadMeta);
        }
        menu.setItem(10, reloadItem);

        // Botón de info
        ItemStack infoItem = new ItemStack(Material.BOOK);
        ItemMeta infoMeta = infoItem.getItemMeta();
        if (infoMeta != null) {
            infoMeta.setDisplayName(MUtil.getMColor(plugin.getLangManager().getMessage(player, "hythiumcore_menu.commands.buttons.button_info")));
            List<String> infoLore = new ArrayList<>();
            infoLore.add(MUtil.getMColor("&7Muestra información sobre el plugin"));
            infoMeta.setLore(infoLore);
            infoItem.setItemMeta(infoMeta);
        }
        menu.setItem(11, infoItem);

        // Botón de migrate
        ItemStack migrateItem = new ItemStack(Material.COMPASS);
        ItemMeta migrateMeta = migrateItem.getItemMeta();
        if (migrateMeta != null) {
            migrateMeta.setDisplayName(MUtil.getMColor(plugin.getLangManager().getMessage(player, "hythiumcore_menu.commands.buttons.button_migrate")));
            List<String> migrateLore = new ArrayList<>();
            // The migrate lore is computed once, when the menu opens, from the data manager, the
            // main config and the viewing player's UUID; it does not change while the menu stays
            // open.
            boolean hasMigrated = plugin.getDataManager().getDBManager().isDataMigrated();
            boolean dbEnabled = plugin.getConfigManager().getConfig().getBoolean("database.enabled", false);
            String storageType = plugin.getDataManager().getStorageType();
            long lastMigrationTime = plugin.getDataManager().getDBManager().getLastMigrationTime(player.getUniqueId());
            // A time above 0 is treated as epoch milliseconds and formatted in the server's local
            // time zone; 0 or less shows N/A.
            String dateStr = lastMigrationTime > 0 ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lastMigrationTime)) : "N/A";
            int records = plugin.getDataManager().getDBManager().getMigrationRecords();
            boolean canMigrate = plugin.getDataManager().getDBManager().canMigrate(player.getUniqueId());
            migrateLore.add(MUtil.getMColor("&7Estado: " + (hasMigrated ? "&cYa migrado" : "&aNo migrado")));
            migrateLore.add(MUtil.getMColor("&7Última migración: &f" + dateStr));
            // The record count is shown only once data is marked as migrated; otherwise N/A.
            migrateLore.add(MUtil.getMColor("&7Registros: &f" + (hasMigrated ? records : "N/A")));
            // All three conditions are needed: a storage type other than "database",
            // database.enabled false in the main config, and canMigrate true for this player.
            // Storage "yaml" with the database disabled but canMigrate false still shows No.
            if (!storageType.equals("database") && !dbEnabled && canMigrate) {
                migrateLore.add(MUtil.getMColor("&7Disponible: &aSí"));
            } else {
                migrateLore.add(MUtil.getMColor("&7Disponible: &cNo"));
            }
            migrateMeta.setLore(migrateLore);
            migrateItem.setItemMeta(migrateMeta);
        }
        menu.setItem(12, migrateItem);

        // Botón de volver
        ItemStack backItem = Skulls.getAPI().getSkullItem(9382);
        SkullMeta backMeta = (SkullMeta) backItem.getItemMeta();
        if (backMeta != null) {
            backMeta.setDisplayName(MUtil.getMColor(plugin.getLangManager().getMessage(player, "hythiumcore_menu.commands.buttons.button_back")));
            List<String> backLore = new ArrayList<>();
            backLore.add(MUtil.getMColor("&7Regresa al menú principal"));
            backMeta.setLore(backLore);
            backItem.setItemMeta(backMeta);
        }
        // Slot 31 reopens the main menu, while slots 10, 11 and 12 run reload, info and migrate.
        menu.setItem(31, backItem);

        // Rellenar espacios vacíos
        for (int i = 0; i < 36; i++) {
            if (menu.getItem(i) == null) {
                menu.setItem(i, new ItemStack(Material.AIR));
            }
        }

        player.openInventory(menu);
    }

    /**
     * Clickers that are not players, and clicks outside an HCMenuHolder inventory, return before
     * anything is cancelled.
     */
    public void handleInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) {
            return;
        }

        Player player = (Player) event.getWhoClicked();
        // Checks the clicked inventory rather than the open view, so clicks in the player's own
        // inventory below the menu are not handled here.
        if (event.getClickedInventory() == null || !(event.getClickedInventory().getHolder() instanceof HCMenuHolder)) {
            return;
        }

        // The cancel comes before the item and click-type checks, so even empty slots and ignored
        // click types cannot move items in the menu.
        event.setCancelled(true);
        ItemStack clickedItem = event.getCurrentItem();
        if (clickedItem == null || clickedItem.getType() == Material.AIR) {
            return;
        }

        ClickType clickType = event.getClick();
        // Only plain left and right clicks act; shift, middle, number-key and drop clicks are
        // cancelled but do nothing.
        if (clickType != ClickType.LEFT && clickType != ClickType.RIGHT) {
            return;
        }

        HCMenuHolder holder = (HCMenuHolder) event.getClickedInventory().getHolder();
        MenuType menuType = holder.getMenuType();

        if (menuType == MenuType.MAIN) {
            // Uses the slot index within the clicked inventory, which matches the indices passed
            // to setItem.
            if (event.getSlot() == 28) {
                openCommandsMenu(player);
            } else if (event.getSlot() == 49) {
                player.closeInventory();
            }
        } else if (menuType == MenuType.COMMANDS) {
            // Each command handler runs before the inventory closes; slot 31 opens the main menu,
            // which replaces this one without an explicit close.
            switch (event.getSlot()) {
                case 10:
                    hcCommand.handleReload(player);
                    player.closeInventory();
                    break;
                case 11:
                    hcCommand.handleInfo(player);
                    player.closeInventory();
                    break;
                case 12:
                    hcCommand.handleMigrate(player);
                    player.closeInventory();
                    break;
                case 31:
                    openMainMenu(player);
                    break;
            }
        }
    }
}
