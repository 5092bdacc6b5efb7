// Stand-in for Brigadier's ParseResults (Brigadier is not served): how far a command line parsed, and why it stopped.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import javax.annotation.Nullable;

public class ParseResults<S> {
    private final CommandContextBuilder<S> context;
    private final StringReader reader;
    @Nullable
    private final CommandSyntaxException error;

    public ParseResults(CommandContextBuilder<S> context, StringReader reader, @Nullable CommandSyntaxException error) {
        this.context = context;
        this.reader = reader;
        this.error = error;
    }

    public CommandContextBuilder<S> getContext() { return context; }

    public StringReader getReader() { return reader; }

    @Nullable
    public CommandSyntaxException getError() { return error; }
}
