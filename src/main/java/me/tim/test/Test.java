/*
 * Lets players toggle flight and fly speed through commands, and lets them turn flight on or off
 * by right-clicking specially labelled signs. Bukkit calls onEnable at startup, which registers
 * this same object as the event listener; from then on every right-click on a block reaches all
 * five sign handlers. Two handlers rewrite a sign whose first line is "[Fly on]" or "[Fly off]"
 * into a coloured layout. Two others read that layout's third line back to grant or revoke flight.
 * onCommand dispatches four commands by name and keeps no state of its own: every change goes
 * straight onto the Player object.
 */
package me.tim.test;

import static org.bukkit.ChatColor.GOLD;
import static org.bukkit.ChatColor.RED;

import org.bukkit.Bukkit;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Test extends JavaPlugin implements Listener {


    // -> Fly Sign

    public void onEnable() {
        System.out.println("Fly-Mode enabled");
        registerEvent();
        // Without this registration none of the @EventHandler methods would ever fire, because
        // Bukkit only delivers events to registered listeners.
        getServer().getPluginManager().registerEvents(this, this);
    }

    public void onDisable() {
        System.out.println("Fly-Mode disabled");
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onFlyOnSignCreate(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        // The action test comes first so that && short-circuits: getClickedBlock is only
        // dereferenced for RIGHT_CLICK_BLOCK, where a block is present. getState returns a
        // snapshot of the block, so the edits below affect the world only once update(true) writes
        // the snapshot back.
        if ((e.getAction() == Action.RIGHT_CLICK_BLOCK) && (e.getClickedBlock().getState() instanceof Sign)) {
            Sign s = (Sign) e.getClickedBlock().getState();
            if (s.getLine(0).equalsIgnoreCase("[Fly on]")) {
                if(p.hasPermission("fly.sign.create")) {
                    s.setLine(0, "---");
                    s.setLine(1, RED + "Fly-Mode");
                    s.setLine(2, GOLD + "Click to fly!");
                    s.setLine(3, "---");
                    s.update(true);
                }
            }

        }
    }

    /**
     * Works like onFlyOnSignCreate, except that it looks for "[Fly off]" and writes the landing
     * text that onFlyOffSignClick looks for.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onFlyOffSignCreate(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        if ((e.getAction() == Action.RIGHT_CLICK_BLOCK) && (e.getClickedBlock().getState() instanceof Sign)) {
            Sign s = (Sign) e.getClickedBlock().getState();
            if (s.getLine(0).equalsIgnoreCase("[Fly off]")) {
                if(p.hasPermission("fly.sign.create")) {
                    s.setLine(0, "---");
                    s.setLine(1, RED + "Fly-Mode");
                    s.setLine(2, GOLD + "Click to land!");
                    s.setLine(3, "---");
                    s.update(true);
                }
            }
        }
    }




    @EventHandler(priority = EventPriority.NORMAL)
    public void onFlyOffSignClick(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        if ((e.getAction() == Action.RIGHT_CLICK_BLOCK) && (e.getClickedBlock().getState() instanceof Sign)) {
            Sign s = (Sign) e.getClickedBlock().getState();
            // The expected text includes GOLD's colour code prefix. Only a line written with that
            // same prefix, as the create handlers write it, will match.
            if (s.getLine(2).equalsIgnoreCase(GOLD + "Click to land!")) {
                if(p.hasPermission("fly.sign.fly")) {
                    p.setAllowFlight(false);
                }
            }
        }
    }

    /**
     * Performs the same check and rewrite as onFlyOnSignCreate on the same event.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onFlyOnSignCreateAgain(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        if ((e.getAction() == Action.RIGHT_CLICK_BLOCK) && (e.getClickedBlock().getState() instanceof Sign)) {
            Sign s = (Sign) e.getClickedBlock().getState();
            if (s.getLine(0).equalsIgnoreCase("[Fly on]")) {
                if(p.hasPermission("fly.sign.create")) {
                    s.setLine(0, "---");
                    s.setLine(1, RED + "Fly-Mode");
                    s.setLine(2, GOLD + "Click to fly!");
                    s.setLine(3, "---");
                    s.update(true);
                }


            }
        }
    }


    /**
     * The counterpart of onFlyOffSignClick. It only permits flight through setAllowFlight and does
     * not make the player airborne.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onFlyOnSignClick(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        if ((e.getAction() == Action.RIGHT_CLICK_BLOCK) && (e.getClickedBlock().getState() instanceof Sign)) {
            Sign s = (Sign) e.getClickedBlock().getState();
            if (s.getLine(2).equalsIgnoreCase(GOLD + "Click to fly!")) {
                if(p.hasPermission("fly.sign.fly")) {
                    p.setAllowFlight(true);
                }
            }
        }
    }
    // <- Fly Sign



    // -> Fly Commands

    public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
        // p is null for the console. Every later use of p sits behind an instanceof Player check,
        // which keeps those calls off the null value.
        Player p = sender instanceof Player ? (Player) sender : null;

        // -> Fly speed on
        if (cmd.getName().equalsIgnoreCase("FlyspeedOn")) {
            if (sender instanceof Player) {
                if (p.hasPermission("fly.Speed.on")) {
                    // Bukkit accepts fly speeds from -1 to 1, so 1f is the fastest allowed value.
                    // The 0.1f used by FlyspeedOff is the game's default speed.
                    p.setFlySpeed(1f);
                    p.sendMessage(GOLD + "You fly faster now.");
                } else {
                    p.sendMessage(RED + "Sorry, you don't have permissions to do that." + " Permission: 'FlySpeedOn'");
                }
            } else {
                System.out.println(RED + "Sorry, the console can not fly faster");
            }
            // Each handled branch returns true, so Bukkit never prints the command's usage text.
            return true;
        }
        // <- Fly speed on

        // -> Fly speed off
        if (cmd.getName().equalsIgnoreCase("FlyspeedOff")) {
            if (sender instanceof Player) {
                if (p.hasPermission("fly.Speed.off")) {
                    p.setFlySpeed(0.1f);
                    p.sendMessage(GOLD + "You fly normally now");
                } else {
                    p.sendMessage(RED + "Sorry, you don't have permissions to do that." + " Permission: 'FlySpeedOff'");
                }
            } else {
                System.out.println(RED + "Sorry, the console can not fly faster");
            }
            return true;
        }
        // <- Fly speed off

        // -> Check Fly
        if (cmd.getName().equalsIgnoreCase("checkfly")) {
            if (sender instanceof Player) {
                if(p.hasPermission("Fly.checkfly")) {
                    if (args.length > 0) {
                        // getPlayer returns null when no online player matches args[0], and that
                        // case gets the "isn't online" reply.
                        Player target = Bukkit.getServer().getPlayer(args[0]);

                        if (target == null) {
                            sender.sendMessage(RED + args[0] + GOLD + " isn't online.");
                        }else {
                            if (target.isFlying()) {
                                p.sendMessage(RED + args[0] + GOLD + " is flying");
                            } else {
                                p.sendMessage(RED + args[0] + GOLD + " isn't flying");
                            }
                        }
                    } else {
                        p.sendMessage(RED + "Please write a name." + GOLD + " usage: /<command> <player>");
                    }
                } else {
                    p.sendMessage(RED + "Sorry, you don't have permissions to do that." + " Permission: 'fly.checkfly'");
                }
            } else {
                // The console needs no permission here. If it gives no name, nothing is sent back.
                if (args.length > 0) {
                    Player target = Bukkit.getServer().getPlayer(args[0]);

                    if (target == null) {
                        sender.sendMessage(RED + args[0] + GOLD + " isn't online.");

                    }else {
                        if (target.isFlying()) {
                            sender.sendMessage(RED + args[0] + GOLD + " is flying");
                        } else {
                            sender.sendMessage(RED + args[0] + GOLD + " isn't flying");
                        }
                    }
                }
            }
            return true;
        }
        // <- Check Fly

        if(cmd.getName().equalsIgnoreCase("fly")) {
            // A console sender falls through this whole branch without any reply.
            if(sender instanceof Player) {
                // Holding fly.fly.player is required for both forms of /fly. Without it, even the
                // self-toggle below is never reached.
                if(p.hasPermission("fly.fly.player")) {
                    if (args.length > 0) {

                        Player target = Bukkit.getServer().getPlayer(args[0]);

                        if (target == null) {
                            sender.sendMessage(RED + args[0] + GOLD + " isn't online.");
                        }else {
                            // Toggles rather than sets: if the target may already fly, flight is
                            // taken away, otherwise it is granted. Both the sender and the target
                            // get a message.
                            if (target.getAllowFlight()) {
                                target.setAllowFlight(false);
                                p.sendMessage(RED + args[0] + GOLD + " will not fly anymore.");
                                target.sendMessage(RED + "Fly-Mode deactivatet");
                            } else {
                                target.setAllowFlight(true);
                                p.sendMessage(RED + args[0] + GOLD + " can fly now");
                                target.sendMessage(RED + "You can fly now.");
                            }
                        }
                    } else {
                        if(cmd.getName().equalsIgnoreCase("fly")) {
                            // The self-toggle also requires fly.fly. A player with fly.fly.player
                            // alone can toggle others but gets no reply when using /fly without a
                            // name.
                            if(p.hasPermission("fly.fly")) {
                                if(p.getAllowFlight()) {
                                    p.sendMessage("Fly-Mode disabled. You can't fly anymore.");
                                    p.setAllowFlight(false);
                                } else {
                                    p.setAllowFlight(true);
                                    p.sendMessage("Fly-Mode enabled. You can fly now.");
                                }
                                return true;

                            }

                        }
                    }
                }
            }
        }
        // Reached for unmatched command names and for /fly paths that sent nothing, and it also
        // returns true.
        return true;
    }
    public void registerEvent() {
    }
}
