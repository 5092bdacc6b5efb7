/*
 * Registers one shared SeasonalCropProvider with Jade twice, as the server-side data provider and
 * as the client tooltip component, both keyed to Block.class so that every block is considered.
 */
package com.meldelor.architectstime.compat.jade;

import net.minecraft.world.level.block.Block;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

@WailaPlugin
public final class ArchitectsTimeJadePlugin implements IWailaPlugin {
    @Override
    public void register(IWailaCommonRegistration registration) {
        registration.registerBlockDataProvider(SeasonalCropProvider.INSTANCE, Block.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.registerBlockComponent(SeasonalCropProvider.INSTANCE, Block.class);
    }
}
