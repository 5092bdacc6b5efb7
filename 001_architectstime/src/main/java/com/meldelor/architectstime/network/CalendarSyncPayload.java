/*
 * Carries a flattened, display-ready copy of the server's calendar snapshot to clients as a custom
 * packet. The from method turns a CalendarSnapshot into plain strings and numbers. Each absent
 * optional name, symbol or icon becomes an empty string and each absent season count becomes 0, so
 * the codec never encodes optionals. STREAM_CODEC's reader must read the fields in exactly the
 * order and with the same length caps the writer uses, so adding or moving a field means changing
 * both lambdas and the constructor order together.
 */
package com.meldelor.architectstime.network;

import com.meldelor.architectstime.api.calendar.CalendarSnapshot;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server-authoritative calendar state sent to players. */
public record CalendarSyncPayload(
		boolean enabled,
		long calendarTicks,
		long dayTime,
		String calendarId,
		String recommendedLayout,
		String periodIcon,
		long year,
		long dayWithinYear,
		long absoluteDay,
		String period,
		String periodShort,
		String periodSymbol,
		int dayWithinPeriod,
		String season,
		String seasonShort,
		String seasonSymbol,
		String seasonIcon,
		String phase,
		long dayWithinSeason,
		double seasonProgress,
		String weekday,
		String weekdayShort,
		String weekdaySymbol,
		long weekWithinPeriod,
		long weekWithinSeason,
		long weekWithinYear
) implements CustomPacketPayload {
	/**
	 * Identifier architectstime:calendar_sync, which TimeNetwork registers together with
	 * STREAM_CODEC.
	 */
	public static final Type<CalendarSyncPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("architectstime", "calendar_sync"));
	public static final StreamCodec<RegistryFriendlyByteBuf, CalendarSyncPayload> STREAM_CODEC = StreamCodec.of(
			(buffer, value) -> {
				// Each writeUtf cap must match the readUtf cap at the same position, and a string
				// longer than its cap fails to encode rather than being cut short.
				buffer.writeBoolean(value.enabled);
				// Var-length longs keep small non-negative counts short, while a negative value
				// still encodes but takes the full ten bytes.
				buffer.writeVarLong(value.calendarTicks);
				buffer.writeVarLong(value.dayTime);
				buffer.writeUtf(value.calendarId, 256);
				buffer.writeUtf(value.recommendedLayout, 2048);
				buffer.writeUtf(value.periodIcon, 256);
				buffer.writeVarLong(value.year);
				buffer.writeVarLong(value.dayWithinYear);
				buffer.writeVarLong(value.absoluteDay);
				buffer.writeUtf(value.period, 256);
				buffer.writeUtf(value.periodShort, 64);
				buffer.writeUtf(value.periodSymbol, 64);
				// dayWithinPeriod is the only int field, so it uses writeVarInt and the reader
				// calls readVarInt at this same position.
				buffer.writeVarInt(value.dayWithinPeriod);
				buffer.writeUtf(value.season, 256);
				buffer.writeUtf(value.seasonShort, 64);
				buffer.writeUtf(value.seasonSymbol, 64);
				buffer.writeUtf(value.seasonIcon, 256);
				buffer.writeUtf(value.phase, 128);
				buffer.writeVarLong(value.dayWithinSeason);
				// seasonProgress goes out as a fixed eight-byte double rather than a var-length
				// number.
				buffer.writeDouble(value.seasonProgress);
				buffer.writeUtf(value.weekday, 128);
				buffer.writeUtf(value.weekdayShort, 64);
				buffer.writeUtf(value.weekdaySymbol, 64);
				buffer.writeVarLong(value.weekWithinPeriod);
				buffer.writeVarLong(value.weekWithinSeason);
				buffer.writeVarLong(value.weekWithinYear);
			},
			buffer -> new CalendarSyncPayload(
					buffer.readBoolean(), buffer.readVarLong(), buffer.readVarLong(), buffer.readUtf(256), buffer.readUtf(2048),
					buffer.readUtf(256), buffer.readVarLong(), buffer.readVarLong(), buffer.readVarLong(), buffer.readUtf(256),
					buffer.readUtf(64), buffer.readUtf(64), buffer.readVarInt(), buffer.readUtf(256), buffer.readUtf(64),
					buffer.readUtf(64), buffer.readUtf(256), buffer.readUtf(128), buffer.readVarLong(), buffer.readDouble(),
					buffer.readUtf(128), buffer.readUtf(64), buffer.readUtf(64), buffer.readVarLong(),
					buffer.readVarLong(), buffer.readVarLong()));

	/**
	 * dayTime and recommendedLayout come from the caller, not the snapshot; names are sent as
	 * their fallback() text and resource locations as their namespace:path string.
	 */
	public static CalendarSyncPayload from(CalendarSnapshot value, long dayTime, String recommendedLayout) {
		// With no season, the season strings are empty and dayWithinSeason and weekWithinSeason
		// are 0, so the empty season name is what marks that case.
		return new CalendarSyncPayload(
				value.enabled(),
				value.absoluteCalendarTicks(),
				dayTime,
				value.calendarId().toString(),
				recommendedLayout,
				value.period().iconTexture().map(ResourceLocation::toString).orElse(""),
				value.year(), value.dayWithinYear(), value.absoluteDay(), value.period().name().fallback(),
				value.period().shortName().map(name -> name.fallback()).orElse(""),
				value.period().symbol().orElse(""), value.dayWithinPeriod(),
				value.season().map(season -> season.name().fallback()).orElse(""),
				value.season().flatMap(season -> season.shortName()).map(name -> name.fallback()).orElse(""),
				value.season().flatMap(season -> season.symbol()).orElse(""),
				value.season().flatMap(season -> season.iconItem()).map(ResourceLocation::toString).orElse(""),
				value.seasonPhase().map(phase -> phase.name().fallback()).orElse(""),
				value.dayWithinSeason().orElse(0L), value.seasonProgress(), value.weekday().name().fallback(),
				value.weekday().shortName().map(name -> name.fallback()).orElse(""),
				value.weekday().symbol().orElse(""), value.weekWithinPeriod(), value.weekWithinSeason().orElse(0L),
				value.weekWithinYear());
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
