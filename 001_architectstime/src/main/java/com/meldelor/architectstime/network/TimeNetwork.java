/*
 * Registers the calendar sync packet as server-to-client under protocol version "1" and hands each
 * received payload to ClientCalendarState.
 */
package com.meldelor.architectstime.network;

import com.meldelor.architectstime.client.sync.ClientCalendarState;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class TimeNetwork {
	public static void register(RegisterPayloadHandlersEvent event) {
		event.registrar("1").playToClient(CalendarSyncPayload.TYPE, CalendarSyncPayload.STREAM_CODEC,
				(payload, context) -> ClientCalendarState.apply(payload));
	}

	private TimeNetwork() {}
}
