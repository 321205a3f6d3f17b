package org.bukkit;

/** Stand-in (stubs/) for Bukkit's Material: the item types the plug-in uses. */
public enum Material {
    AIR,
    ARROW,
    BARRIER,
    BOOK,
    COMPASS,
    PAPER,
    PLAYER_HEAD
}
