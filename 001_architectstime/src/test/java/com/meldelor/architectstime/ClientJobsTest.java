/*
 * Covers the client side: sync payloads arriving in ClientCalendarState, the HUD layer and config
 * screen, and the KubeJS and FTB Chunks integrations. Most tests start a world through
 * TestGame.world and join one player, then check either the synced snapshot or the draw calls that
 * TestGame.render records as text lines. Where later assertions in the same test need a default
 * back, client options changed through TimeClientConfig or Minecraft.getInstance() are restored by
 * hand.
 */
package com.meldelor.architectstime;

import static com.meldelor.architectstime.TestGame.TWO_MONTHS;
import static com.meldelor.architectstime.TestGame.calendar;
import static com.meldelor.architectstime.TestGame.render;
import static com.meldelor.architectstime.TestGame.world;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meldelor.architectstime.api.growth.SeasonalGrowthState;
import com.meldelor.architectstime.client.hud.HudAnchor;
import com.meldelor.architectstime.client.hud.HudLayoutFormatter;
import com.meldelor.architectstime.client.sync.ClientCalendarState;
import com.meldelor.architectstime.compat.ftbchunks.CalendarMinimapComponent;
import com.meldelor.architectstime.compat.kubejs.ArchitectsTimeKubeBinding;
import com.meldelor.architectstime.config.TimeClientConfig;
import com.meldelor.architectstime.config.TimeServerConfig;
import com.meldelor.architectstime.network.CalendarSyncPayload;

import dev.ftb.mods.ftbchunks.api.client.minimap.MinimapContext;
import dev.ftb.mods.ftbchunks.client.FTBChunksClient;
import dev.latvian.mods.kubejs.plugin.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.BindingRegistry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientJobsTest {
    @TempDir
    Path folder;

    /**
     * Sets a client level before placing the player, so the client side already has a level when
     * the login sync arrives.
     */
    private static ServerPlayer join(MinecraftServer server) {
        ServerPlayer player = new ServerPlayer(server, "Alex");
        Minecraft.getInstance().level = new ClientLevel();
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    // Job 16: the payload reaches the client on login, every 200 player ticks, on respawn and dimension change.
    @Test
    void syncReachesTheClient() throws Exception {
        MinecraftServer server = world(folder);
        ServerPlayer player = join(server);
        // Login sends a payload built from the server snapshot at day time 0 with the standard
        // layout.
        assertEquals(CalendarSyncPayload.from(calendar(server), 0, "<period> <date> | <weekday> | <time>"),
                ClientCalendarState.snapshot().orElseThrow());
        ClientCalendarState.clear();
        // Ticks 1 to 199 send nothing; the 200th tick sends a payload whose day time is 200.
        for (int tick = 1; tick < 200; tick++) server.tickServer();
        assertTrue(ClientCalendarState.snapshot().isEmpty());
        server.tickServer();
        assertEquals(200, ClientCalendarState.snapshot().orElseThrow().dayTime());
        ClientCalendarState.clear();
        // Respawn and dimension change each trigger an immediate sync, checked after clearing the
        // state.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        assertTrue(ClientCalendarState.snapshot().isPresent());
        ClientCalendarState.clear();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
        assertTrue(ClientCalendarState.snapshot().isPresent());
    }

    // The codec writes and reads every field in the same order.
    @Test
    void payloadCodecKeepsEveryField() {
        // Each field holds a distinct value, so two fields swapped in the codec would break the
        // equality.
        CalendarSyncPayload payload = new CalendarSyncPayload(true, 1L, 2L, "a:b", "c", "d:e", 3L, 4L, 5L, "f", "g", "h", 6, "i", "j",
                "k", "l:m", "n", 7L, 0.5, "o", "p", "q", 8L, 9L, 10L);
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        CalendarSyncPayload.STREAM_CODEC.encode(buffer, payload);
        assertEquals(payload, CalendarSyncPayload.STREAM_CODEC.decode(buffer));
        // No bytes remain, so decode reads exactly what encode wrote.
        assertEquals(0, buffer.readableBytes());
    }

    // Job 17: the HUD layer draws the calendar's layout with the season colour at the configured anchor.
    @Test
    void hudDrawsTheRecommendedLayout() throws Exception {
        join(world(folder));
        // The default draws at the top-left anchor 8,8 in white, with the season name in its
        // season colour and a shadow.
        assertEquals(List.of("text \"Spring 1 | Monday | 6:00 AM\" at 8,8 #FFFFFF \"Spring\" #F39BCB shadow"), render());
        // Turning the HUD off and hiding the GUI each suppress drawing; both are restored
        // afterwards.
        TimeClientConfig.HUD_ENABLED.set(false);
        assertEquals(List.of(), render());
        TimeClientConfig.HUD_ENABLED.set(true);
        Minecraft.getInstance().options.hideGui = true;
        assertEquals(List.of(), render());
        Minecraft.getInstance().options.hideGui = false;
    }

    // Job 17: a client layout with icons, anchored bottom right at scale 2; each icon sits on its token's row.
    @Test
    void hudLayoutOverrideWithIcons() throws Exception {
        // A texture file in a resource pack lets the period icon resolve to
        // demo:textures/gui/frost.png.
        Files.createDirectories(folder.resolve("resourcepacks/pack/assets/demo/textures/gui"));
        Files.writeString(folder.resolve("resourcepacks/pack/assets/demo/textures/gui/frost.png"), "png");
        MinecraftServer server = world(folder, "demo/architectstime/calendars/two.json", TWO_MONTHS);
        TimeServerConfig.ACTIVE_CALENDAR.set("demo:two");
        // Two lines, each led by an icon token; the drawn text keeps five spaces where the icon
        // sits.
        TimeClientConfig.HUD_LAYOUT_OVERRIDE.set("<clock_icon> <time>\n<period_icon> <season>");
        TimeClientConfig.HUD_ANCHOR.set(HudAnchor.BOTTOM_RIGHT);
        TimeClientConfig.HUD_SCALE.set(2D);
        TimeClientConfig.HUD_TEXT_SHADOW.set(false);
        TimeClientConfig.CLOCK_FORMAT.set(HudLayoutFormatter.ClockFormat.TWENTY_FOUR_HOUR);
        join(server);
        // At scale 2 icons are 32 pixels, and each sits 8 pixels above its row's text: the clock
        // at 162 for the time at 170, the period texture at 198 for the season at 206.
        assertEquals(List.of("text \"     06:00\" at 287,170 #FFFFFF", "text \"     Winter\" at 287,206 #FFFFFF \"Winter\" #9EDCF5",
                "item minecraft:clock at 287,162 size 32", "texture demo:textures/gui/frost.png at 287,198 size 32"), render());
    }

    // Job 19: the config screen lists every option, enum values by their translated names.
    @Test
    void configScreenShowsTranslatedEnums() throws Exception {
        join(world(folder));
        // The config screen factory is held as an extension of the mod container.
        IConfigScreenFactory factory = TestGame.CONTAINER.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        ConfigurationScreen screen = (ConfigurationScreen) factory.createScreen(TestGame.CONTAINER, null);
        Minecraft.getInstance().setScreen(screen);
        // Each option line is indented two spaces, and enum values appear by translated name.
        assertTrue(screen.getLines().containsAll(List.of("  calendar.progression_mode = Normal", "  hud_anchor = Top Left",
                "  clock_format = 12-hour", "  growth.default_out_of_season_multiplier = 0.25")));
        // While a screen is open the HUD draws nothing.
        assertEquals(List.of(), render());
        Minecraft.getInstance().setScreen(null);
    }

    // Job 25: the plugin named in kubejs.plugins.txt binds ArchitectsTime for scripts.
    @Test
    void kubeJsBinding() throws Exception {
        // Reads the plugin class name from kubejs.plugins.txt and builds it by reflection.
        String plugin = new String(getClass().getResourceAsStream("/kubejs.plugins.txt").readAllBytes()).strip();
        BindingRegistry bindings = new BindingRegistry();
        ((KubeJSPlugin) Class.forName(plugin).getConstructor().newInstance()).registerBindings(bindings);
        ArchitectsTimeKubeBinding binding = (ArchitectsTimeKubeBinding) bindings.getBindings().get("ArchitectsTime");
        MinecraftServer server = world(folder);
        assertEquals("architectstime:spring", binding.getSeason());
        assertTrue(binding.addDays(2));
        assertTrue(binding.addCalendarTicks(12000));
        // Two days plus 12000 ticks is 60000 ticks, and 60000 / 24000 floors to absolute day 2.
        assertEquals(2, binding.getAbsoluteDay());
        assertTrue(binding.setDate(1, "architectstime:winter", 5));
        assertEquals("architectstime:winter", binding.getPeriod());
        // An id that fails to parse returns false rather than throwing.
        assertFalse(binding.setDate(1, "Not An Id", 1));
        // 30000 ticks is 1 day plus 6000 ticks, and at 1000 ticks per hour that remainder is 6h.
        assertEquals("~1d 6h", binding.formatDuration(30000, false, true));
        // With no growth rules loaded, the state at this position is not configured.
        assertFalse(((SeasonalGrowthState) binding.getGrowthState(server.overworld(), new BlockPos(0, 64, 0))).configured());
        server.stopServer();
        // Once the server stops, reads through the binding throw IllegalStateException.
        assertThrows(IllegalStateException.class, binding::getSeason);
    }

    // Job 26: the minimap component registered at client setup draws its lines under the minimap.
    @Test
    void minimapLines() throws Exception {
        join(world(folder));
        List<String> drawn = new ArrayList<>();
        MinimapContext context = new MinimapContext(Minecraft.getInstance());
        // Draws the minimap info at 100, 50, collecting each draw call as text in drawn.
        FTBChunksClient.INSTANCE.renderMinimapInfo(new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, drawn::add), context, 100, 50);
        assertEquals(List.of("text \"     Early Spring\" at 49,50 #FFFFFF \"Spring\" #F39BCB shadow", "text \"Week 1 | Monday\" at 55,64 #FFFFFF shadow",
                "text \"     6:00 AM\" at 64,78 #FFFFFF shadow", "item minecraft:clock at 64,74 size 16"), drawn);
        // Height is three 14-pixel lines plus 1: 3 × 14 + 1 = 43.
        assertEquals(3 * 14 + 1, new CalendarMinimapComponent().height(context));
        // With the minimap option off, nothing is drawn.
        TimeClientConfig.FTB_CHUNKS_MINIMAP_ENABLED.set(false);
        drawn.clear();
        FTBChunksClient.INSTANCE.renderMinimapInfo(new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, drawn::add), context, 100, 50);
        assertEquals(List.of(), drawn);
    }
}
