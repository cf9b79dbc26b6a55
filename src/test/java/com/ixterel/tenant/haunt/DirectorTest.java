/*
 * Tests HauntDirector's automatic haunting. It covers events firing at night and stopping in
 * creative or while paused, counters kept across a restart, the stage worked out from days, anger,
 * pace and the config bounds, the 200-tick interval floor, retrying after a failed action, and the
 * jumpscare gate with its cooldown. Each test holds Dev's PlayerHaunt in h and writes its fields
 * directly, then reads the director's answers.
 */
package com.ixterel.tenant.haunt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixterel.tenant.Game;
import com.ixterel.tenant.TenantConfig;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;

/** The automatic haunting, its persistence, and the director's rules. */
class DirectorTest {
    private PlayerHaunt h;

    @BeforeEach
    void start() {
        Game.fresh();
        // h is the director's own state object for Dev, so field writes change what the director
        // computes.
        h = HauntDirector.get().state(Main.dev);
    }

    @Test
    void eventsFireByThemselvesAtNightButNotInCreativeOrWhilePaused() {
        String out = Game.run("/tenant stage Dev 4", "time night", "tick 20000");
        // More than 10 pieces after the split means at least 10 sounds reached Dev in 20000 ticks.
        assertTrue(out.split("\\[sound] to Dev").length > 10, out);
        Game.run("gamemode creative");
        assertFalse(Game.run("tick 20000").contains("[sound]"));
        Game.run("gamemode survival", "/tenant pause");
        assertFalse(Game.run("tick 20000").contains("[sound]"));
    }

    @Test
    void countersAndAngerSurviveAQuitAndANewStart() {
        Game.run("/tenant stage Dev 4", "time night");
        Game.sighting("watch");
        // The hit raises anger to 1 and the watch counts one sighting. Both must survive the
        // restart, which keeps the world folder.
        Game.run("hit", "tick 5");
        Game.restart();
        assertTrue(Game.run("/tenant info").contains("stage 4, 0.00 days played, 1 sightings, 0 jumpscares, 0 chases, anger 1"));
    }

    @Test
    void theStageFollowsDaysAngerAndPaceWithinTheConfigsBounds() {
        // At 24000 ticks a day this is 2 days, giving stage 2. Anger 2 changes nothing, anger 4
        // adds one stage (3), and pace 2 lifts the result to 4.
        h.playTicks = 2 * 24000;
        assertEquals(2, HauntDirector.get().stage(Main.dev));
        h.anger = 2;
        assertEquals(2, HauntDirector.get().stage(Main.dev));
        h.anger = 4;
        assertEquals(3, HauntDirector.get().stage(Main.dev));
        TenantConfig.get().pace = 2;
        assertEquals(4, HauntDirector.get().stage(Main.dev));
        h.forcedStage = 4;
        TenantConfig.get().maxStage = 2;
        // The forced stage 4 is capped by maxStage 2.
        assertEquals(2, HauntDirector.get().stage(Main.dev));
        h.forcedStage = 0;
        TenantConfig.get().minStage = 1;
        // The expected 1 rather than 2 shows that forcedStage 0 is taken as a forced stage 0,
        // which minStage raises to 1.
        assertEquals(1, HauntDirector.get().stage(Main.dev));
    }

    @Test
    void theIntervalBetweenEventsIsNeverUnder200Ticks() {
        // High intensity with nextEventTick 0 makes an event due on the first night tick; the next
        // one is then scheduled exactly 200 ticks later, the floor.
        TenantConfig.get().intensity = 20;
        h.forcedStage = 4;
        h.nextEventTick = 0;
        Game.run("time night", "tick 1");
        assertEquals(HauntDirector.get().now() + 200, h.nextEventTick);
    }

    @Test
    void aFailedActionIsDroppedAndAnotherDrawn() {
        // Stage 1 by day, nothing to act on: torches and door always fail, the sound events never do.
        for (int i = 0; i < 25; i++) {
            // Each draw must still yield a sound, either during the call or within the next 150
            // ticks.
            String out = Game.capture(() -> HauntEvents.runRandom(Main.dev, h, 1)) + Game.run("tick 150");
            assertTrue(out.contains("[sound] to Dev"), "run " + i);
        }
    }

    @Test
    void jumpscaresNeedStageFourOrAngerAndRespectTheirCooldown() {
        // Paused, so no automatic event interferes. At stage 3 with no anger a jumpscare is
        // refused; anger 2 allows it.
        Game.run("/tenant stage Dev 3", "/tenant pause");
        assertFalse(HauntDirector.get().canJumpscare(Main.dev));
        h.anger = 2;
        assertTrue(HauntDirector.get().canJumpscare(Main.dev));
        Game.sighting("jumpscare");
        assertFalse(HauntDirector.get().canJumpscare(Main.dev));
        // The cooldown after the jumpscare lasts more than 2400 ticks and ends by tick 2401.
        Game.run("tick 2400");
        assertFalse(HauntDirector.get().canJumpscare(Main.dev));
        Game.run("tick 1");
        assertTrue(HauntDirector.get().canJumpscare(Main.dev));
    }
}
