// Stand-in for the game client's start (the game is not served here): the host launcher. It loads
// the mods named in fabric.mod.json as the loader does, puts the player in a world, then takes each
// line from standard input as one thing the player does, followed by a client tick, and prints what
// the player would see.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Main {
    private static final Minecraft CLIENT = Minecraft.getInstance();
    private static final CommandDispatcher<FabricClientCommandSource> COMMANDS = new CommandDispatcher<>();
    private static final List<ModMenuApi> MOD_MENU = new ArrayList<>();
    private static boolean loaded;
    private static Screen shownScreen;
    private static int shownBuilds;
    private static String shownText = "screen: none\n";
    private static String shownOverlay;
    private static int shownSlot;
    private static int shownChat;
    private static int shownCommands;

    /**
     * Unlike the game's main, which reads its arguments and opens the game, this ignores args and
     * replays standard input: each line is echoed after "> " and followed by what run returns.
     */
    public static void main(String[] args) throws IOException {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            System.out.println("> " + line);
            System.out.print(run(line));
            System.out.flush();
        }
    }

    /** Loads the mods (once), then puts the player in a new world. */
    public static void start() throws IOException {
        // The flag makes entry points and command registration happen once, so a later start only
        // gives a fresh world and resets what was last reported; every main entry point runs
        // before any client one.
        if (!loaded) {
            loaded = true;
            List<JsonObject> entrypoints = new ArrayList<>();
            for (URL url : Collections.list(Main.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    entrypoints.add(JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints"));
                }
            }
            for (JsonObject mod : entrypoints) for (Object entry : create(mod, "main")) ((ModInitializer) entry).onInitialize();
            for (JsonObject mod : entrypoints) for (Object entry : create(mod, "client")) ((ClientModInitializer) entry).onInitializeClient();
            for (JsonObject mod : entrypoints) for (Object entry : create(mod, "modmenu")) MOD_MENU.add((ModMenuApi) entry);
            ClientCommandRegistrationCallback.EVENT.invoker().register(COMMANDS, new CommandBuildContext());
        }
        CLIENT.joinWorld();
        shownScreen = null;
        shownText = "screen: none\n";
        shownOverlay = null;
        shownSlot = shownChat = shownCommands = 0;
    }

    private static List<Object> create(JsonObject entrypoints, String kind) {
        List<Object> created = new ArrayList<>();
        if (entrypoints == null || !entrypoints.has(kind)) return created;
        for (JsonElement name : entrypoints.getAsJsonArray(kind)) {
            try {
                created.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create entry point " + name, e);
            }
        }
        return created;
    }

    /** Does what one input line says, then ticks, and returns what the player saw. */
    public static String run(String line) {
        String[] words = line.trim().split("\\s+");
        String rest = line.trim().substring(words[0].length()).trim();
        StringBuilder out = new StringBuilder();
        int ticks = 1;
        switch (words[0]) {
            case "" -> ticks = 0;
            case "key" -> {
                KeyMapping key = KeyMappingHelper.REGISTERED.get(rest);
                if (key == null) return "no key " + rest + "\n";
                key.click();
            }
            case "click" -> {
                // "click Hotbar 1" is the button so labelled, when there is one; else the first one labelled "Hotbar".
                int last = words.length - 1;
                // A number is only split off when at least one label word comes before it, so
                // "click 2" looks for a button labelled "2".
                boolean counted = buttons(rest).isEmpty() && last > 1 && words[last].matches("\\d+");
                String label = counted ? rest.substring(0, rest.lastIndexOf(' ')).trim() : rest;
                int n = counted ? Integer.parseInt(words[last]) : 1;
                if (buttons(label).size() < n || n < 1) return "no button " + rest + "\n";
                buttons(label).get(n - 1).onPress();
            }
            case "type" -> {
                EditBox box = widgets().stream().filter(w -> w instanceof EditBox && (rest + " ").startsWith(w.getMessage().getString() + " "))
                        .map(w -> (EditBox) w).max((a, b) -> a.getMessage().getString().length() - b.getMessage().getString().length()).orElse(null);
                if (box == null) return "no edit box for " + rest + "\n";
                // The box whose label is the longest prefix of the text wins, and its value is
                // what follows that label and one space: "type Name x" sets box "Name" to "x".
                box.setValue(rest.substring(Math.min(rest.length(), box.getMessage().getString().length() + 1)));
            }
            case "scroll" -> {
                if (CLIENT.screen != null) CLIENT.screen.mouseScrolled(0, 0, 0, rest.equals("up") ? 1 : -1);
            }
            case "escape" -> {
                if (CLIENT.screen != null) CLIENT.screen.onClose();
            }
            case "give" -> out.append(give(words));
            case "tick" -> ticks = Integer.parseInt(rest);
            case "modmenu" -> {
                for (ModMenuApi mod : MOD_MENU) CLIENT.setScreen(mod.getModConfigScreenFactory().create(CLIENT.screen));
            }
            default -> {
                if (!words[0].startsWith("/")) return "unknown action " + words[0] + "\n";
                String command = line.trim().substring(1);
                try {
                    COMMANDS.execute(command, new FabricClientCommandSource());
                } catch (CommandSyntaxException e) {
                    if (e.getMessage().startsWith("Unknown command")) CLIENT.getConnection().sendCommand(command);
                    else CLIENT.gui.getChat().addClientSystemMessage(Component.literal(e.getMessage()).withStyle(ChatFormatting.RED));
                }
            }
        }
        for (int i = 0; i < ticks; i++) {
            CLIENT.tick();
            report(out);
        }
        return out.toString();
    }

    private static List<AbstractWidget> widgets() {
        return CLIENT.screen == null ? List.of() : CLIENT.screen.getWidgets().stream().filter(w -> w.visible).toList();
    }

    private static List<Button> buttons(String label) {
        return widgets().stream().filter(w -> w instanceof Button && w.active && w.getMessage().getString().equals(label)).map(w -> (Button) w).toList();
    }

    /** give ITEM [COUNT] [SLOT]: fills the given slot (1-36) or the first empty ones, a stack at a time. */
    private static String give(String[] words) {
        Identifier id = words.length > 1 ? Identifier.tryParse(words[1]) : null;
        Item item = id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
        if (item == null) return "no item " + (words.length > 1 ? words[1] : "") + "\n";
        int count = words.length > 2 ? Integer.parseInt(words[2]) : 1;
        Inventory inventory = CLIENT.player.getInventory();
        // With a slot argument every pass targets the same slot, so it is filled at most once and
        // the surplus is reported as no room; "give minecraft:stone 100" with stacks of 64 fills
        // two empty slots with 64 and 36.
        for (int slot = 0; slot < 36 && count > 0; slot++) {
            int target = words.length > 3 ? Integer.parseInt(words[3]) - 1 : slot;
            if (!inventory.getItem(target).isEmpty()) continue;
            int stack = Math.min(count, item.getMaxStackSize());
            inventory.setItem(target, new ItemStack(item, stack));
            count -= stack;
        }
        return count > 0 ? "no room for " + count + " " + id.path() + "\n" : "";
    }

    private static void report(StringBuilder out) {
        List<Component> overlays = CLIENT.player.overlayMessages;
        for (Component message : overlays) {
            if (!message.getString().equals(shownOverlay)) out.append("action bar: ").append(message.getString()).append('\n');
            shownOverlay = message.getString();
        }
        if (overlays.isEmpty()) shownOverlay = null;
        overlays.clear();
        List<Component> chat = CLIENT.gui.getChat().messages;
        for (; shownChat < chat.size(); shownChat++) out.append("chat: ").append(chat.get(shownChat).getString()).append('\n');
        List<String> commands = CLIENT.getConnection().commands;
        for (; shownCommands < commands.size(); shownCommands++) out.append("server got: /").append(commands.get(shownCommands)).append('\n');
        if (CLIENT.player.getInventory().getSelectedSlot() != shownSlot) {
            shownSlot = CLIENT.player.getInventory().getSelectedSlot();
            out.append("hotbar slot: ").append(shownSlot + 1).append('\n');
        }
        Screen screen = CLIENT.screen;
        String text = describe(screen);
        // A screen is printed again only when it is another object, was rebuilt or reads
        // differently, so an unchanged screen stays quiet between ticks.
        if (screen != shownScreen || (screen != null && screen.getBuilds() != shownBuilds) || !text.equals(shownText)) out.append(text);
        shownScreen = screen;
        shownBuilds = screen == null ? 0 : screen.getBuilds();
        shownText = text;
    }

    /** The screen's title, its visible widgets in order and, for a container, what it holds. */
    private static String describe(Screen screen) {
        if (screen == null) return "screen: none\n";
        StringBuilder text = new StringBuilder("screen: " + screen.getTitle().getString() + "\n");
        for (AbstractWidget widget : widgets()) {
            String kind = widget instanceof Button ? "button" : widget instanceof EditBox ? "edit box" : "label";
            text.append("  ").append(kind).append(" \"").append(widget.getMessage().getString()).append('"');
            ChatFormatting color = widget.getMessage().getColor();
            if (color != null) text.append(' ').append(color.name().toLowerCase(Locale.ROOT));
            if (widget instanceof EditBox box) text.append(" = \"").append(box.getValue()).append('"');
            if (!widget.active) text.append(" (disabled)");
            text.append('\n');
        }
        if (screen instanceof AbstractContainerScreen<?> container) {
            List<Slot> own = container.getMenu().slots.stream().filter(s -> !(s.container instanceof Inventory)).toList();
            text.append("  holds: ").append(own.stream().filter(Slot::hasItem).map(s -> (own.indexOf(s) + 1) + "=" + s.getItem())
                    .collect(Collectors.joining(", ", "", own.stream().anyMatch(Slot::hasItem) ? "" : "nothing"))).append('\n');
        }
        return text.toString();
    }
}
