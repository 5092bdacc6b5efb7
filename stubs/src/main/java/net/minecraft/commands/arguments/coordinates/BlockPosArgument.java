// Stand-in for Minecraft's BlockPosArgument (Minecraft is not served): "x y z" block coordinates, "~" relative to the
// source's position (the console's is 0 0 0).
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;

public final class BlockPosArgument implements ArgumentType<BlockPos> {
    public static BlockPosArgument blockPos() {
        return new BlockPosArgument();
    }

    /** Refuses positions outside the world's build height (-64 to 319). */
    public static BlockPos getLoadedBlockPos(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        BlockPos pos = context.getArgument(name, BlockPos.class);
        if (pos.getY() < -64 || pos.getY() > 319) throw new CommandSyntaxException("That position is out of this world!");
        return pos;
    }

    @Override
    public BlockPos parse(StringReader reader) throws CommandSyntaxException {
        int x = coordinate(reader);
        expectSpace(reader);
        int y = coordinate(reader);
        expectSpace(reader);
        return new BlockPos(x, y, coordinate(reader));
    }

    private static void expectSpace(StringReader reader) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != ' ') throw new CommandSyntaxException("Incomplete (expected 3 coordinates)");
        reader.skip();
    }

    /**
     * Here a "~" offset is counted from 0, so "~5" gives 5, and "^" is not accepted; Minecraft's
     * argument keeps "~" relative and adds the command source's position when the position is
     * read.
     */
    private static int coordinate(StringReader reader) throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == '~') {
            reader.skip();
            return reader.canRead() && reader.peek() != ' ' ? reader.readInt() : 0;
        }
        return reader.readInt();
    }
}
