package org.bukkit.inventory.meta;

/** Stand-in (stubs/) for Bukkit's SkullMeta: the meta of a player head. */
public class SkullMeta extends ItemMeta {
}
