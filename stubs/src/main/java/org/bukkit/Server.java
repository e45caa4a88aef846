// Stand-in for a Bukkit server: loads a plugin by its plugin.yml and runs console lines from standard input.
package org.bukkit;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, Block> blocks = new HashMap<>();
    private final Map<String, String> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private JavaPlugin plugin;

    public Server() {
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}));
        Scanner in = new Scanner(System.in);
        String line;
        while (in.hasNextLine() && !(line = in.nextLine().trim()).equals("stop")) {
            try {
                server.run(line);
            } catch (Exception e) {
                System.out.println(e);
            }
        }
        server.plugin.onDisable();
    }

    public JavaPlugin load(ClassLoader loader) throws ReflectiveOperationException {
        Map<String, Object> yml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        for (Object name : ((Map<?, ?>) yml.get("commands")).keySet()) {
            commands.put(name.toString().toLowerCase(), name.toString());
        }
        plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.onEnable();
        return plugin;
    }

    /**
     * The lookup here is exact and case-sensitive, unlike Bukkit, which matches player names
     * regardless of case.
     */
    public Player getPlayer(String name) {
        return players.get(name);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        String name = commands.get(words[0].toLowerCase());
        if (name == null) {
            sender.sendMessage("Unknown command");
        } else {
            // The result of onCommand is ignored and no plugin.yml permission is checked here,
            // whereas Bukkit sends the command's usage text when onCommand returns false and
            // refuses senders lacking the command's declared permission.
            plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public void run(String line) throws ReflectiveOperationException {
        String[] words = line.split(" ");
        String[] parts = line.split(" ", 3);
        Player player = players.get(words[0]);
        if (line.startsWith("/")) {
            dispatch(new CommandSender(), line.substring(1));
        } else if (words[0].equals("join")) {
            players.put(words[1], new Player(words[1], Arrays.copyOfRange(words, 2, words.length)));
        } else if (words[0].equals("sign")) {
            blocks.put(words[1], new Block(parts.length > 2 ? parts[2].split("\\|") : new String[0]));
        } else if (words[0].equals("show")) {
            Player shown = players.get(words[1]);
            System.out.println(shown == null ? String.join("|", blocks.get(words[1]).lines) : "allowFlight="
                    + shown.getAllowFlight() + " flying=" + shown.isFlying() + " flySpeed=" + shown.getFlySpeed());
        } else if (words[1].equals("takeoff")) {
            player.setFlying(true);
        } else if (words[1].equals("click")) {
            Action action = words[2].equals("air") ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK;
            pluginManager.callEvent(new PlayerInteractEvent(player, action, blocks.get(words[2])));
        } else if (words[1].startsWith("/")) {
            dispatch(player, line.substring(words[0].length() + 2));
        } else {
            throw new IllegalArgumentException("Unknown line: " + line);
        }
    }
}
