package org.bukkit.event;

/** Stand-in (stubs/) for Bukkit's Listener. */
public interface Listener {
}
