/*
 * Turns one calendar JSON tree into a CalendarDefinition and stops with an exception at the first
 * missing field or wrongly shaped value. parse reads the top-level fields and passes nested parts
 * to week, seasons and periods, which keep the order of their JSON arrays. All of them share the
 * small helpers below: required, object, array, string and integer check that a field is present
 * and has the right shape, displayName accepts either a bare string or an object, and id places a
 * bare path under the namespace of the calendar's own id.
 */
package com.meldelor.architectstime.data.calendar;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.meldelor.architectstime.api.calendar.CalendarDefinition;
import com.meldelor.architectstime.api.calendar.CalendarPeriod;
import com.meldelor.architectstime.api.calendar.CalendarPhase;
import com.meldelor.architectstime.api.calendar.CalendarSeason;
import com.meldelor.architectstime.api.calendar.CalendarWeek;
import com.meldelor.architectstime.api.calendar.CalendarWeekday;
import com.meldelor.architectstime.api.calendar.DisplayName;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.OptionalDouble;

import net.minecraft.resources.ResourceLocation;

/** Strictly parses datapack calendar JSON. */
public final class CalendarDefinitionParser {
    /**
     * schema_version, display_name, week and periods are required; seasons defaults to an empty
     * array and the HUD layout to a fixed template when absent.
     */
    public static CalendarDefinition parse(ResourceLocation id, JsonElement element) {
        var root = object(element, "calendar");
        int schema = integer(root, "schema_version");
        var name = displayName(required(root, "display_name"), "display_name");
        var layout = string(root, "recommended_hud_layout", "<period> <date> | <weekday> | <time>");
        // The calendar's namespace is passed down so that unqualified ids inside the file resolve
        // next to it: for calendar mypack:x, a weekday id "monday" becomes mypack:monday.
        var week = week(object(required(root, "week"), "week"), id.getNamespace());
        var seasons = seasons(array(root, "seasons", new JsonArray()), id.getNamespace());
        var periods = periods(array(root, "periods", null), id.getNamespace());
        return new CalendarDefinition(schema, id, name, layout, week, seasons, periods);
    }

    private static CalendarWeek week(JsonObject value, String namespace) {
        // A null fallback makes days required; an empty days array is accepted and yields a week
        // with no weekdays.
        var days = array(value, "days", null);
        var parsed = new ArrayList<CalendarWeekday>();
        for (JsonElement entry : days) {
            var day = object(entry, "weekday");
            parsed.add(new CalendarWeekday(id(day, "id", namespace),
                    displayName(required(day, "name"), "weekday name"), optionalName(day, "short_name"),
                    optionalString(day, "symbol"), optionalId(day, "icon_item", namespace)));
        }
        // epoch_offset is optional and defaults to 0.
        return new CalendarWeek(integer(value, "epoch_offset", 0), parsed);
    }

    private static List<CalendarSeason> seasons(JsonArray values, String namespace) {
        var result = new ArrayList<CalendarSeason>();
        for (JsonElement entry : values) {
            var value = object(entry, "season");
            var phases = new ArrayList<CalendarPhase>();
            // A season may omit phases, which gives an empty phase list.
            for (JsonElement phaseEntry : array(value, "phases", new JsonArray())) {
                var phase = object(phaseEntry, "phase");
                // start is required and end is optional; a phase without end gets an empty
                // OptionalDouble.
                phases.add(new CalendarPhase(id(phase, "id", namespace),
                        displayName(required(phase, "name"), "phase name"), decimal(phase, "start"),
                        phase.has("end") ? OptionalDouble.of(decimal(phase, "end")) : OptionalDouble.empty()));
            }
            result.add(new CalendarSeason(id(value, "id", namespace),
                    displayName(required(value, "name"), "season name"), optionalName(value, "short_name"),
                    optionalString(value, "symbol"), optionalId(value, "icon_item", namespace), phases));
        }
        return result;
    }

    private static List<CalendarPeriod> periods(JsonArray values, String namespace) {
        var result = new ArrayList<CalendarPeriod>();
        for (JsonElement entry : values) {
            var value = object(entry, "period");
            // length_days is a required integer; season is an optional id, resolved with the same
            // namespace rule as the other ids.
            result.add(new CalendarPeriod(id(value, "id", namespace),
                    displayName(required(value, "name"), "period name"), optionalName(value, "short_name"),
                    optionalString(value, "symbol"), optionalId(value, "icon_item", namespace),
                    optionalId(value, "icon_texture", namespace), integer(value, "length_days"),
                    optionalId(value, "season", namespace)));
        }
        return result;
    }

    /**
     * A JSON string such as "Spring" becomes a plain name. Any other value must be an object with
     * a required fallback and an optional translation_key. A number or boolean therefore fails
     * with "<field> must be an object".
     */
    private static DisplayName displayName(JsonElement value, String field) {
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
            return new DisplayName(value.getAsString());
        }
        var object = object(value, field);
        var fallback = string(object, "fallback", null);
        var translation = optionalString(object, "translation_key");
        return new DisplayName(fallback, translation);
    }

    private static Optional<DisplayName> optionalName(JsonObject value, String field) {
        return value.has(field) ? Optional.of(displayName(value.get(field), field)) : Optional.empty();
    }

    /**
     * Text containing a colon is parsed as a full location, and tryParse returns null when that
     * text is invalid, which the check below turns into an error. Text without a colon is taken as
     * a path in the given namespace.
     */
    private static ResourceLocation id(JsonObject value, String field, String namespace) {
        var raw = string(value, field, null);
        var parsed = raw.indexOf(':') >= 0 ? ResourceLocation.tryParse(raw)
                : ResourceLocation.fromNamespaceAndPath(namespace, raw);
        if (parsed == null) throw new JsonParseException("Invalid resource location in " + field + ": " + raw);
        return parsed;
    }

    private static Optional<ResourceLocation> optionalId(JsonObject value, String field, String namespace) {
        return value.has(field) ? Optional.of(id(value, field, namespace)) : Optional.empty();
    }

    /**
     * Only checks that the key exists; the caller checks the value's type.
     */
    private static JsonElement required(JsonObject value, String field) {
        if (!value.has(field)) throw new JsonParseException("Missing required field " + field);
        return value.get(field);
    }

    private static JsonObject object(JsonElement value, String field) {
        if (value == null || !value.isJsonObject()) throw new JsonParseException(field + " must be an object");
        return value.getAsJsonObject();
    }

    /**
     * A null fallback marks the array as required; a present value that is not an array is always
     * rejected.
     */
    private static JsonArray array(JsonObject value, String field, JsonArray fallback) {
        if (!value.has(field)) {
            if (fallback == null) throw new JsonParseException("Missing required field " + field);
            return fallback;
        }
        if (!value.get(field).isJsonArray()) throw new JsonParseException(field + " must be an array");
        return value.getAsJsonArray(field);
    }

    /**
     * A null fallback marks the field as required. Gson's getAsString also accepts numbers and
     * booleans and turns them into text.
     */
    private static String string(JsonObject value, String field, String fallback) {
        if (!value.has(field)) {
            if (fallback == null) throw new JsonParseException("Missing required field " + field);
            return fallback;
        }
        return value.get(field).getAsString();
    }

    private static Optional<String> optionalString(JsonObject value, String field) {
        return value.has(field) ? Optional.of(value.get(field).getAsString()) : Optional.empty();
    }

    /**
     * Integer.MIN_VALUE serves as the marker for a required field, so it can never be used as a
     * real default.
     */
    private static int integer(JsonObject value, String field) { return integer(value, field, Integer.MIN_VALUE); }

    private static int integer(JsonObject value, String field, int fallback) {
        if (!value.has(field)) {
            if (fallback == Integer.MIN_VALUE) throw new JsonParseException("Missing required field " + field);
            return fallback;
        }
        return value.get(field).getAsInt();
    }

    /**
     * Always required; Gson reads the value as a double, so phase bounds such as 0.25 keep their
     * fraction.
     */
    private static double decimal(JsonObject value, String field) {
        return required(value, field).getAsDouble();
    }

    private CalendarDefinitionParser() { }
}
