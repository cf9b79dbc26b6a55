/*
 * Triggers each sound scare and world-changing scare as Dev through /tenant trigger, at stage 4 at
 * night. Each check reads the printed sound, item or block lines. World changes are checked with
 * the block command: snuffed torches, an opened door, a sign left with its rotation and text, and
 * a chest whose stacks are rearranged.
 */
package com.ixterel.tenant.haunt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixterel.tenant.Game;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Sound scares and world changes, each triggered as Dev from the launcher. */
class ScareTest {
    @BeforeEach
    void start() {
        Game.fresh();
        Game.run("/tenant stage Dev 4", "time night");
    }

    @Test
    void eachSoundScarePlaysToDev() {
        Game.run("fill 0 64 -8 0 64 -8 oak_door");
        // Expected sound prefix for each event. The trailing space after whisper stops
        // whisper_words from matching it, and the empty string for fake_sound accepts any sound.
        Map<String, String> sounds = Map.ofEntries(Map.entry("whisper", "thetenant:whisper "),
            Map.entry("breath", "thetenant:breath"), Map.entry("fake_sound", ""), Map.entry("knock", "thetenant:knock"),
            Map.entry("scream", "thetenant:scream_distant"), Map.entry("drone", "thetenant:drone"),
            Map.entry("static", "thetenant:static"), Map.entry("music_box", "thetenant:music_box"),
            Map.entry("whisper_words", "thetenant:whisper_words"), Map.entry("i_see_you", "thetenant:i_see_you"),
            Map.entry("laugh", "thetenant:laugh"));
        sounds.forEach((event, sound) -> {
            String out = Game.trigger(event);
            assertTrue(out.contains("[sound] to Dev: " + sound), event + ": " + out);
        });
        String steps = Game.trigger("footsteps");
        // Footsteps print no sound when triggered; the steps arrive within the next 150 ticks.
        assertTrue(!steps.contains("[sound]") && Game.run("tick 150").contains("[sound] to Dev: thetenant:step"));
    }

    @Test
    void torchesOutOfSightAreSnuffedAndDropped() {
        // The soul torch is behind Dev (-Z) and the plain torch is in front (+Z). Only the unseen
        // one is removed and dropped.
        String out = Game.run("fill 0 64 -5 0 64 -5 soul_torch", "fill 0 64 5 0 64 5 torch");
        out += Game.trigger("torches") + Game.run("block 0 64 -5", "block 0 64 5");
        assertTrue(out.contains("[item] 1 soul_torch dropped at 0 64 -5"), out);
        assertTrue(out.contains("0 64 -5: minecraft:air") && out.contains("0 64 5: minecraft:torch"), out);
    }

    @Test
    void stageOneSnuffsOneTorchAtATime() {
        // Five torches at z -6 behind Dev, at x -4, -2, 0, 2 and 4. A reset before every trigger
        // keeps each draw at stage one's rule.
        for (int x = -4; x <= 4; x += 2) Game.run("fill " + x + " 64 -6 " + x + " 64 -6 torch");
        Game.run("/tenant reset Dev");
        for (int i = 0; i < 5; i++) {
            String out = Game.trigger("torches");
            // The limit -1 keeps trailing empty pieces, so pieces minus one is the exact number of
            // item drops.
            assertEquals(1, out.split("\\[item]", -1).length - 1, out);
            Game.run("/tenant reset Dev");
        }
    }

    @Test
    void aClosedDoorOutOfSightIsOpened() {
        // The door is behind Dev; its upper half at y 65 must report open=true after the trigger.
        String out = Game.run("fill 0 64 -8 0 64 -8 oak_door") + Game.trigger("door") + Game.run("block 0 65 -8");
        assertTrue(out.contains("0 65 -8: minecraft:oak_door[half=upper,open=true]"), out);
    }

    @Test
    void aSignIsLeftBehindDevWithItsFourLines() {
        // Captures the sign's position and its rotation from the block-change line.
        Matcher m = Pattern.compile("\\[block] (-?\\d+ -?\\d+ -?\\d+) is now minecraft:oak_sign\\[rotation=(\\d+)]").matcher(Game.trigger("sign"));
        assertTrue(m.find());
        String[] xyz = m.group(1).split(" ");
        assertTrue(Integer.parseInt(xyz[2]) < 0, "behind Dev, who faces +Z");
        // Its text faces Dev at 0.5 0.5: rotation 0 faces +Z, each step turns 22.5 degrees toward -X.
        double yaw = Math.toDegrees(Math.atan2(Integer.parseInt(xyz[0]), -Integer.parseInt(xyz[2])));
        assertEquals(Math.floorMod(Math.round(yaw / 22.5), 16), Integer.parseInt(m.group(2)));
        // The four front lines are printed joined by " | ", the last one empty.
        assertTrue(Game.run("block " + m.group(1)).contains("front: I LIVE | HERE | TOO | "));
    }

    @Test
    void aChestsItemsAreShuffled() {
        // Slot 0 holds 3 bread and slot 1 holds 5 torches. The substring drops the fill and put
        // output, leaving only the chest listing.
        String before = Game.run("fill 3 64 -4 3 64 -4 chest", "put 3 64 -4 0 bread 3", "put 3 64 -4 1 torch 5", "block 3 64 -4");
        String out = Game.trigger("chest");
        String after = Game.run("block 3 64 -4");
        assertTrue(out.contains("minecraft:block.chest.open"), out);
        assertTrue(after.contains("3 bread") && after.contains("5 torch"), after);
        // The same stacks remain, but the listing must differ from before.
        assertNotEquals(before.substring(before.indexOf("3 64 -4:")), after);
    }
}
