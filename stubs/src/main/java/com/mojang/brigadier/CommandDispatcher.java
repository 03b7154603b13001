// Stand-in for Brigadier's CommandDispatcher (the command library is not served here): holds the
// registered literal trees and runs a typed command through them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new HashMap<>();

    public void register(LiteralArgumentBuilder<S> command) {
        this.roots.put(command.getLiteral(), command);
    }

    /** Walks the literal tree word by word; an unknown first word or an incomplete command throws. */
    public int execute(String input, S source) throws CommandSyntaxException {
        String[] words = input.trim().split("\\s+");
        LiteralArgumentBuilder<S> node = this.roots.get(words[0]);
        if (node == null) throw new CommandSyntaxException("Unknown command: " + words[0]);
        for (int i = 1; i < words.length && node != null; i++) node = node.getChild(words[i]);
        if (node == null || node.getCommand() == null) throw new CommandSyntaxException("Incorrect argument for command: " + input);
        return node.getCommand().run(new CommandContext<>(source));
    }
}
