/*
 * Builds a paged chest menu of language heads for a player and handles clicks in it, which change
 * the player's stored language, turn the page or close the menu. openLanguageMenu sorts the valid
 * languages, clamps the requested page, records it per player UUID and lays out up to seven heads
 * per row, starting at slot 10, with a control row below the heads. handleInventoryClick tells
 * heads and arrows apart by comparing display names with localized strings, so the names set in
 * createHeadForLanguage and createCloseButton must match the strings the handler compares. A page
 * arrow reopens the menu at the recorded page plus or minus one.
 */
package st.hythiumstudios.hc.menus;

import ca.tweetzy.skulls.Skulls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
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
import st.hythiumstudios.hc.utils.MUtil;

public class LangMenu {
    private final Core plugin;
    /**
     * Seven heads per row across at most three rows, so a page holds at most 21 languages.
     */
    private static final int ITEMS_PER_PAGE = 21;
    /**
     * Last page opened by each player, keyed by UUID and overwritten on every open; the page
     * arrows read it through getPlayerPage.
     */
    private final Map<UUID, Integer> playerPages = new HashMap<>();

    /**
     * InventoryHolder whose getInventory returns exactly the inventory given to its constructor.
     */
    public static class LangMenuHolder implements InventoryHolder {
        private final Inventory inventory;
        public LangMenuHolder(Inventory inventory) {
            this.inventory = inventory;
        }
        @Override
        public Inventory getInventory() {
            return inventory;
        }
    }

    public LangMenu(Core plugin) {
        this.plugin = plugin;
    }

    /**
     * Page numbers are zero-based, and out-of-range values fall back to page 0, so callers can
     * pass the recorded page minus or plus one without checking bounds. An empty language list
     * only sends a message and opens nothing.
     */
    public void openLanguageMenu(Player player, int page) {
        List<String> languages = plugin.getLangManager().getValidLanguages();
        if (languages.isEmpty()) {
            player.sendMessage(MUtil.getMColor(plugin.getLangManager().getMessage(player, "prefix") + " " + plugin.getLangManager().getMessage(player, "lang_cmd.no_langs")));
            return;
        }
        // Sorting gives an alphabetical order, so the same page index shows the same languages
        // each time the menu opens.
        Collections.sort(languages);
        // Example: 30 languages give ceil(30 / 21.0) = 2 pages.
        int totalPages = (int) Math.ceil(languages.size() / (double) ITEMS_PER_PAGE);
        // Covers a negative page as well as one past the last page.
        if (page < 0 || page >= totalPages) {
            page = 0;
        }
        playerPages.put(player.getUniqueId(), page);

        // Example: 30 languages on page 1 give min(30 - 21, 21) = 9 heads.
        int languagesInPage = Math.min(languages.size() - (page * ITEMS_PER_PAGE), ITEMS_PER_PAGE);
        // 1 to 7 heads need 4 rows, 8 to 14 need 5 rows and 15 to 21 need 6 rows; the 9 heads of
        // the example give 5 rows, or 45 slots.
        int rows = languagesInPage > 7 ? (languagesInPage > 14 ? 6 : 5) : 4;
        int size = rows * 9;

        String title = MUtil.getMColor(plugin.getLangManager().getMessage(player, "lang_cmd.menu.title"));
        Inventory menu = Bukkit.createInventory(new LangMenuHolder(null), size, title);

        // Set skulls, borders, and buttons with localized text
        for (int i = 0; i < 9; i++) menu.setItem(i, null);
        menu.setItem(9, null);

        plugin.getDataManager().getPlayerLang(player);
        // Example: page 1 of 30 languages covers list positions 21 to 29, since endIndex is
        // min(42, 30) = 30.
        int startIndex = page * ITEMS_PER_PAGE;
        int endIndex = Math.min(startIndex + ITEMS_PER_PAGE, languages.size());
        // Slots 9 and 17 bracket the row, so the heads fill columns 1 to 7 of the second row, in
        // slots 10 to 16.
        int slot = 10;
        // j stops the first row at seven heads even when endIndex would allow more.
        for (int i = startIndex, j = 0; i < endIndex && j < 7; i++, j++, slot++) {
            String lang = languages.get(i);
            ItemStack head = createHeadForLanguage(player, lang);
            menu.setItem(slot, head);
        }

        menu.setItem(17, null);
        if (languagesInPage > 7) {
            menu.setItem(18, null);
            slot = 19;
            // The second row, in slots 19 to 25, holds list positions startIndex + 7 to startIndex
            // + 13.
            for (int i = startIndex + 7; i < endIndex && i < startIndex + 14; i++, slot++) {
                String lang = languages.get(i);
                ItemStack head = createHeadForLanguage(player, lang);
                menu.setItem(slot, head);
            }
            menu.setItem(26, null);
        }

        // Without a third head row, slots 27 to 35 are cleared; with 7 or fewer heads this row is
        // then used as the control row.
        if (languagesInPage <= 14) {
            for (int i = 27; i <= 35; i++) {
                menu.setItem(i, null);
            }
        } else {
            menu.setItem(27, null);
            slot = 28;
            // The third row, in slots 28 to 34, holds list positions startIndex + 14 to startIndex
            // + 20.
            for (int i = startIndex + 14; i < endIndex && i < startIndex + ITEMS_PER_PAGE; i++, slot++) {
                String lang = languages.get(i);
                ItemStack head = createHeadForLanguage(player, lang);
                menu.setItem(slot, head);
            }
            menu.setItem(35, null);
        }

        if (languagesInPage > 14) {
            for (int i = 36; i <= 44; i++) {
                menu.setItem(i, null);
            }
        }

        // The control row is always the last row: slot 27 in a 36-slot menu, 36 in a 45-slot menu
        // and 45 in a 54-slot menu. Close sits at offset 4, previous at offset 3 and next at
        // offset 5.
        int controlRowStart = languagesInPage > 14 ? 45 : (languagesInPage > 7 ? 36 : 27);
        ItemStack closeButton = createCloseButton(player);
        menu.setItem(controlRowStart + 4, closeButton);

        // The first page gets no previous arrow and the last page no next arrow, so the arrows
        // never ask for a page out of range.
        if (totalPages > 1) {
            if (page > 0) {
                ItemStack prevButton = new ItemStack(Material.ARROW);
                ItemMeta prevMeta = prevButton.getItemMeta();
                if (prevMeta != null) {
                    prevMeta.setDisplayName(MUtil.getMColor(plugin.getLangManager().getMessage(player, "lang_cmd.menu.buttons.button_prev_page")));
                    prevButton.setItemMeta(prevMeta);
                }
                menu.setItem(controlRowStart + 3, prevButton);
            }
            if (page < totalPages - 1) {
                ItemStack nextButton = new ItemStack(Material.ARROW);
                ItemMeta nextMeta = nextButton.getItemMeta();
                if (nextMeta != null) {
                    nextMeta.setDisplayName(MUtil.getMColor(plugin.getLangManager().getMessage(player, "lang_cmd.menu.buttons.button_next_page")));
                    nextButton.setItemMeta(nextMeta);
                }
                menu.setItem(controlRowStart + 5, nextButton);
            }
        }

        player.openInventory(menu);
    }

    /**
     * The handler does not check the inventory's holder, so it acts on any top inventory it is
     * given.
     */
    public void handleInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();
        // Clicks in the player's own lower inventory return here and are left uncancelled.
        if (event.getClickedInventory() == null || !event.getClickedInventory().equals(event.getInventory())) return;

        // Cancelled before any item check, so no item can be taken out of the menu, even by clicks
        // that then do nothing.
        event.setCancelled(true);
        ItemStack clickedItem = event.getCurrentItem();
        if (clickedItem == null) return;

        ClickType clickType = event.getClick();

        // Language heads and the close button are both PLAYER_HEAD items, so the localized close
        // label is the only thing that tells them apart.
        if (clickedItem.getType() == Material.PLAYER_HEAD && clickedItem.hasItemMeta()
                && !clickedItem.getItemMeta().getDisplayName().equals(MUtil.getMColor(plugin.getLangManager().getMessage(player, "lang_cmd.menu.buttons.button_close")))) {
            // Shift, middle and other click types on a language head are cancelled but do nothing.
            if (clickType == ClickType.RIGHT || clickType == ClickType.LEFT) {
                // Color codes are stripped so that extractLanguage matches against the plain text
                // of the name.
                String displayName = ChatColor.stripColor(clickedItem.getItemMeta().getDisplayName());
                String lang = extractLanguage(displayName, player);

                if (lang != null && plugin.getLangManager().getValidLanguages().contains(lang)) {
                    String currentLang = plugin.getDataManager().getPlayerLang(player);
                    // Choosing the current language leaves the menu open and only sends a notice.
                    if (lang.equals(currentLang)) {
                        player.sendMessage(MUtil.getMColor(plugin.getLangManager().getMessage(player, "prefix") + " " + plugin.getLangManager().getMessage(player, "lang_cmd.already_selected")));
                        return;
                    }
                    // The menu closes only after the new language has been stored.
                    plugin.getDataManager().setPlayerLang(player, lang);
                    player.sendMessage(MUtil.getMColor(plugin.getLangManager().getMessage(player, "prefix") + " " +
                            plugin.getLangManager().getMessage(player, "lang_cmd.success").replace("{lang}", lang)));
                    player.closeInventory();
                } else {
                    // Reports both the value that was extracted and the stripped name it came
                    // from.
                    player.sendMessage("§cError: Idioma no reconocido: " + (lang != null ? lang : "null") + " (Nombre: " + displayName + ")");
                }
            }
            return;
        }

        // Only the close button reaches this branch. Only a plain left or right click closes the
        // menu.
        if (clickedItem.getType() == Material.PLAYER_HEAD && clickedItem.hasItemMeta() && clickedItem.getItemMeta().getDisplayName().equals(MUtil.getMColor(plugin.getLangManager().getMessage(player, "lang_cmd.menu.buttons.button_close")))) {
            if (clickType == ClickType.RIGHT || clickType == ClickType.LEFT) {
                player.closeInventory();
            } else if (clickType.isShiftClick()) {
                return;
            }
            return;
        }

        // Arrows are told apart by their localized names; an arrow whose name matches neither
        // label does nothing. Reopening the menu replaces the open one.
        if (clickedItem.getType() == Material.ARROW && clickedItem.hasItemMeta()) {
            if (clickType == ClickType.RIGHT || clickType == ClickType.LEFT) {
                if (clickedItem.getItemMeta().getDisplayName().equals(MUtil.getMColor(plugin.getLangManager().getMessage(player, "lang_cmd.menu.buttons.button_prev_page")))) {
                    // The previous arrow only appears when the page is above 0, and
                    // openLanguageMenu resets any out-of-range page to 0 anyway.
                    int currentPage = getPlayerPage(player);
                    openLanguageMenu(player, currentPage - 1);
                } else if (clickedItem.getItemMeta().getDisplayName().equals(MUtil.getMColor(plugin.getLangManager().getMessage(player, "lang_cmd.menu.buttons.button_next_page")))) {
                    int currentPage = getPlayerPage(player);
                    openLanguageMenu(player, currentPage + 1);
                }
            }
            return;
        }
    }

    /**
     * Returns the first valid language code that appears anywhere in the name, in the order
     * getValidLanguages gives, so that order decides the result when a name contains several
     * codes. The fallback then tries the last whitespace-separated word as an exact code, and null
     * means that nothing matched.
     */
    private String extractLanguage(String displayName, Player player) {
        List<String> availableLanguages = plugin.getLangManager().getValidLanguages();
        for (String lang : availableLanguages) {
            if (displayName.contains(lang)) {
                return lang;
            }
        }
        String[] words = displayName.split("\\s+");
        if (words.length > 0) {
            String lastWord = words[words.length - 1];
            if (availableLanguages.contains(lastWord)) {
                return lastWord;
            }
        }
        return null;
    }

    /**
     * Known language codes map to fixed Skulls head ids, and every other code shares one default
     * id. The display name must contain the language code, because handleInventoryClick recovers
     * the language from it when the head is clicked.
     */
    private ItemStack createHeadForLanguage(Player player, String lang) {
        int skullId;
        switch (lang) {
            case "es_ES": skullId = 58336; break;
            case "en_EN": skullId = 890; break;
            case "ja_JP": skullId = 23239; break;
            case "zh_CN": skullId = 23238; break;
            case "ar_EG": skullId = 28764; break;
            case "ko_KR": skullId = 4395; break;
            case "pt_BR": skullId = 27585; break;
            default: skullId = 8767; break;
        }
        ItemStack head = Skulls.getAPI().getSkullItem(skullId);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        // Read once for each head, so the selected head is marked by its name as well as by its
        // lore status.
        String currentLang = plugin.getDataManager().getPlayerLang(player);

        // A head with no meta keeps no name, and handleInventoryClick ignores it because
        // hasItemMeta is false.
        if (meta != null) {
            String displayPrefix = lang.equals(currentLang)
                    ? plugin.getLangManager().getMessageWithLang(player, "lang_cmd.menu.lang_selected", lang)
                    : plugin.getLangManager().getMessageWithLang(player, "lang_cmd.menu.lang_no_selected", lang);
            meta.setDisplayName(MUtil.getMColor(displayPrefix));

            List<String> lore = new ArrayList<>();
            List<String> rawLore = plugin.getLangManager().getMessageList(player, "lang_cmd.menu.lang_lore");
            String statusMessage = lang.equals(currentLang)
                    ? plugin.getLangManager().getMessage(player, "lang_cmd.menu.lang_status_selected")
                    : plugin.getLangManager().getMessage(player, "lang_cmd.menu.lang_status_no_selected");
            for (String line : rawLore) {
                // Every lore line gets the same status text in place of {lang-status}.
                String processedLine = line.replace("{lang-status}", statusMessage);
                lore.add(MUtil.getMColor(processedLine));
            }
            meta.setLore(lore);
            head.setItemMeta(meta);
        }
        return head;
    }

    /**
     * Its display name is the exact string that handleInventoryClick compares against to tell this
     * head apart from the language heads.
     */
    private ItemStack createCloseButton(Player player) {
        ItemStack head = Skulls.getAPI().getSkullItem(9382);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(MUtil.getMColor(plugin.getLangManager().getMessage(player, "lang_cmd.menu.buttons.button_close")));
            meta.setLore(null);
            head.setItemMeta(meta);
        }
        return head;
    }

    /**
     * A player who has not opened the menu yet counts as being on page 0.
     */
    public int getPlayerPage(Player player) {
        return playerPages.getOrDefault(player.getUniqueId(), 0);
    }
}
