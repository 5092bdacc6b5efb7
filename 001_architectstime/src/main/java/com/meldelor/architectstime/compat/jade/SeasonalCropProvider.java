/*
 * Adds seasonal growth details to Jade tooltips in two halves joined by an NBT tag. On the server,
 * appendServerData resolves the block's growth state. Only when that state is configured does it
 * store the classification, the effective multiplier and any remaining-tick estimate under one
 * key. On the client, appendTooltip reads that key back and adds a season line and a maturity
 * line, each gated by client config flags.
 */
package com.meldelor.architectstime.compat.jade;

import com.meldelor.architectstime.api.duration.CalendarDuration;
import com.meldelor.architectstime.api.duration.DurationBasis;
import com.meldelor.architectstime.api.duration.DurationFormatOptions;
import com.meldelor.architectstime.api.duration.DurationFormatter;
import com.meldelor.architectstime.api.duration.DurationStyle;
import com.meldelor.architectstime.api.growth.SeasonalGrowthState;
import com.meldelor.architectstime.config.TimeClientConfig;
import com.meldelor.architectstime.growth.SeasonalGrowthService;

import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

public final class SeasonalCropProvider implements IServerDataProvider<BlockAccessor>, IBlockComponentProvider {
    static final SeasonalCropProvider INSTANCE = new SeasonalCropProvider();
    private static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("architectstime", "seasonal_crop");
    private static final String DATA_KEY = "ArchitectsTime";

    @Override
    public void appendServerData(CompoundTag data, BlockAccessor accessor) {
        // Growth is resolved only against a server level. On any other level nothing is written,
        // so the client shows no lines.
        if (!(accessor.getLevel() instanceof ServerLevel level)) return;
        SeasonalGrowthState state = SeasonalGrowthService.resolve(level, accessor.getPosition(), accessor.getBlockState());
        // Unconfigured blocks get no compound, which is what makes the DATA_KEY check in
        // appendTooltip skip them.
        if (!state.configured()) return;
        CompoundTag compound = new CompoundTag();
        compound.putString("classification", state.classification().name());
        compound.putDouble("multiplier", state.effectiveMultiplier());
        // estimateTicks is optional. When no estimate exists the key is absent, and the maturity
        // line is skipped.
        SeasonalGrowthService.estimate(level, accessor.getPosition(), accessor.getBlockState())
                .ifPresent(estimate -> compound.putLong("estimateTicks", estimate.expectedRemainingDuration().totalCalendarTicks()));
        data.put(DATA_KEY, compound);
    }

    @Override
    public boolean shouldRequestData(BlockAccessor accessor) {
        // Data is requested for every looked-at block, and the filtering happens in
        // appendServerData.
        return true;
    }

    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        if (!accessor.getServerData().contains(DATA_KEY)) return;
        CompoundTag compound = accessor.getServerData().getCompound(DATA_KEY);
        if (TimeClientConfig.JADE_SHOW_SEASON.get()) {
            String season = title(compound.getString("classification"));
            // This check is nested, so the multiplier only appears when the season line is shown.
            // A multiplier of 1.2 appends " (1.20x)".
            if (TimeClientConfig.JADE_SHOW_MULTIPLIER.get()) {
                season += " (%.2fx)".formatted(compound.getDouble("multiplier"));
            }
            tooltip.add(Component.literal("Season: " + season));
        }
        if (TimeClientConfig.JADE_SHOW_ESTIMATE.get() && compound.contains("estimateTicks")) {
            // The same flag picks the real-time basis, fills the fourth format option and adds the
            // " nominal" suffix.
            boolean realTime = TimeClientConfig.JADE_ESTIMATE_REAL_TIME.get();
            String value = DurationFormatter.format(
                    new CalendarDuration(compound.getLong("estimateTicks")),
                    new DurationFormatOptions(realTime ? DurationBasis.REAL_TIME : DurationBasis.MINECRAFT,
                            DurationStyle.COMPACT, 2, realTime, true));
            tooltip.add(Component.literal("Estimated maturity: " + value + (realTime ? " nominal" : "")));
        }
    }

    @Override
    public ResourceLocation getUid() { return ID; }

    private static String title(String value) {
        // Turns an enum name into display text: a name like OUT_OF_SEASON becomes "out of season"
        // and then "Out of season". An empty name is returned as is, which avoids calling
        // charAt(0) on it.
        String lower = value.toLowerCase(Locale.ROOT).replace('_', ' ');
        return lower.isEmpty() ? lower : Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
    }

    private SeasonalCropProvider() {}
}
