// Stand-in for Brigadier's CommandDispatcher (Brigadier is not served): registers command trees, parses a line by
// walking the tree (nodes the source may not use are skipped) and runs the command at the end of it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command), new CommandContextBuilder<>(source));
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> contextSoFar) {
        ParseResults<S> partial = null;
        CommandSyntaxException error = null;
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(contextSoFar.getSource())) continue;
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(original);
            try {
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException exception) {
                error = exception;
                continue;
            }
            context.withCommand(child.getCommand());
            if (!reader.canRead(2)) return new ParseResults<>(context, reader, null);
            reader.skip();
            ParseResults<S> deeper = parseNodes(child, reader, context);
            if (!deeper.getReader().canRead()) return deeper;
            if (partial == null) partial = deeper;
        }
        return partial != null ? partial : new ParseResults<>(contextSoFar, original, error);
    }

    /**
     * Unlike Brigadier, which follows redirects and forks and reports results to a consumer, this
     * stub runs only the one command at the end of the parsed chain.
     */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getReader().canRead()) {
            throw parse.getError() != null ? parse.getError()
                    : new CommandSyntaxException("Incorrect argument for command at: " + parse.getReader().getRemaining());
        }
        if (parse.getContext().getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return parse.getContext().getCommand().run(parse.getContext().build());
    }
}
