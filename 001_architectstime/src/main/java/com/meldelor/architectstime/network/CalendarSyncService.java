/*
 * Pushes the current calendar snapshot to players as CalendarSyncPayload packets. The event
 * handlers resend it on login, respawn, dimension change and every 200 ticks of each player's own
 * tick count, all through sync. syncAll lets other code broadcast to every online player after a
 * change.
 */
package com.meldelor.architectstime.network;

import com.meldelor.architectstime.calendar.CalendarService;
import com.meldelor.architectstime.data.calendar.CalendarDefinitions;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "architectstime")
public final class CalendarSyncService {
	@SubscribeEvent
	public static void login(PlayerEvent.PlayerLoggedInEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) sync(player);
	}

	@SubscribeEvent
	public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) sync(player);
	}

	@SubscribeEvent
	public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) sync(player);
	}

	@SubscribeEvent
	public static void periodic(PlayerTickEvent.Post event) {
		// The modulo uses each player's own tickCount, so resends are staggered per player rather
		// than landing on one server tick.
		if (event.getEntity() instanceof ServerPlayer player && player.tickCount % 200 == 0) sync(player);
	}

	public static void sync(ServerPlayer player) {
		// When no snapshot is available, nothing is sent.
		CalendarService.snapshot(player.getServer()).ifPresent(value -> {
			// An unknown calendar id yields an empty layout string.
			String layout = CalendarDefinitions.find(value.calendarId()).map(definition -> definition.recommendedHudLayout()).orElse("");
			// Day time is always read from the overworld, even when the player is in another
			// dimension.
			PacketDistributor.sendToPlayer(player, CalendarSyncPayload.from(value, player.getServer().overworld().getDayTime(), layout));
		});
	}

	public static void syncAll(MinecraftServer server) {
		server.getPlayerList().getPlayers().forEach(CalendarSyncService::sync);
	}

	private CalendarSyncService() {}
}
