/*
 * Persists the calendar id, its tick count since epoch and a definition fingerprint in world saved
 * data. A fresh instance starts mutable and is filled once by initialize. load marks data read
 * from disk and makes it read-only when the schema differs or the stored id or ticks are missing
 * or invalid. On read-only data, advance and setTicks throw and updateDefinitionFingerprint does
 * nothing. Every successful change calls setDirty so the game writes the data back.
 */
package com.meldelor.architectstime.persistence;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.saveddata.SavedData;

public final class CalendarSavedData extends SavedData {
	public static final int SCHEMA_VERSION = 1;
	public static final String DATA_NAME = "architectstime_calendar";

	public static final Factory<CalendarSavedData> FACTORY =
			new Factory<>(CalendarSavedData::new, CalendarSavedData::load);

	private ResourceLocation calendarId;
	private long calendarTicksSinceEpoch;
	private String definitionFingerprint = "";
	private boolean mutationAllowed = true;
	/**
	 * Set only by load, so it tells callers whether the data came from an existing save rather
	 * than the no-argument constructor.
	 */
	private boolean loadedFromDisk;

	@Nullable
	public ResourceLocation calendarId() {
		return calendarId;
	}

	public long calendarTicksSinceEpoch() {
		return calendarTicksSinceEpoch;
	}

	public String definitionFingerprint() {
		return definitionFingerprint;
	}

	public boolean initialized() {
		return calendarId != null;
	}

	public boolean mutationAllowed() {
		return mutationAllowed;
	}

	public boolean loadedFromDisk() {
		return loadedFromDisk;
	}

	public void initialize(ResourceLocation id, long ticks, String fingerprint) {
		// Once an id is set, later calls are ignored, so the first id, ticks and fingerprint stay.
		if (this.initialized()) return;
		this.calendarId = id;
		this.calendarTicksSinceEpoch = ticks;
		this.definitionFingerprint = fingerprint;
		this.setDirty();
	}

	public void advance(long amount) {
		if (!this.mutationAllowed || amount < 0) {
			throw new IllegalStateException("Calendar mutation is unavailable");
		}
		// addExact throws ArithmeticException instead of wrapping, so a huge amount can't turn the
		// tick count negative.
		this.calendarTicksSinceEpoch = Math.addExact(this.calendarTicksSinceEpoch, amount);
		this.setDirty();
	}

	public void setTicks(long value) {
		if (!this.mutationAllowed || value < 0) {
			throw new IllegalArgumentException("Calendar ticks must be non-negative");
		}
		this.calendarTicksSinceEpoch = value;
		this.setDirty();
	}

	/**
	 * Ignored on read-only data, which keeps its stored fingerprint.
	 */
	public void updateDefinitionFingerprint(String value) {
		if (!this.mutationAllowed) return;
		this.definitionFingerprint = value;
		this.setDirty();
	}

	@Override
	public CompoundTag save(CompoundTag root, HolderLookup.Provider registries) {
		root.putInt("schemaVersion", SCHEMA_VERSION);
		// A null id writes no calendarId key, and load then reads such data back as read-only.
		if (this.calendarId != null) root.putString("calendarId", this.calendarId.toString());
		root.putLong("calendarTicksSinceEpoch", this.calendarTicksSinceEpoch);
		root.putString("definitionFingerprint", this.definitionFingerprint);
		return root;
	}

	private static CalendarSavedData load(CompoundTag root, HolderLookup.Provider registries) {
		CalendarSavedData data = new CalendarSavedData();
		data.loadedFromDisk = true;
		// getInt returns 0 for a missing key, so data with no schemaVersion also counts as a
		// mismatch; calendarId then stays null and initialized() reports false.
		int schema = root.getInt("schemaVersion");
		// Unknown schema or invalid stored state: keep the data read-only
		if (schema != SCHEMA_VERSION) {
			data.mutationAllowed = false;
			return data;
		}
		if (root.contains("calendarId")) {
			data.calendarId = ResourceLocation.tryParse(root.getString("calendarId"));
		}
		if (data.calendarId == null || !root.contains("calendarTicksSinceEpoch")
				|| root.getLong("calendarTicksSinceEpoch") < 0) {
			data.mutationAllowed = false;
			return data;
		}
		data.calendarTicksSinceEpoch = root.getLong("calendarTicksSinceEpoch");
		data.definitionFingerprint = root.getString("definitionFingerprint");
		return data;
	}
}
