/*
 * Tests the Spots and Sight helpers on a fresh level. standable rejects water and missing
 * headroom, and ground searches upward. hidden and visible depend on the view cone and on cover.
 * dark compares block light against a threshold, and nearest ranks matches with height counted
 * double.
 */
package com.ixterel.tenant.haunt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixterel.tenant.Game;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/** Where the Tenant may stand and what Dev can see; Dev stands at (0.5, 64, 0.5) facing +Z. */
class SpotsTest {
    private ServerLevel l;

    @BeforeEach
    void start() {
        Game.fresh();
        l = Main.server.overworld();
    }

    @Test
    void standableNeedsDryGroundAndRoomAbove() {
        // Open flat ground is standable. Water under or at the spot, or stone at y 66, makes it
        // fail.
        assertTrue(Spots.standable(l, new BlockPos(5, 64, 5), 3));
        Game.run("fill 5 63 5 5 63 5 water", "fill 7 64 7 7 64 7 water", "fill 9 66 9 9 66 9 stone");
        assertFalse(Spots.standable(l, new BlockPos(5, 64, 5), 3), "over water");
        assertFalse(Spots.standable(l, new BlockPos(7, 64, 7), 3), "in water");
        assertFalse(Spots.standable(l, new BlockPos(9, 64, 9), 3), "no room for the head");
        // Blocked at (9, 64, 9), the search settles on top of the stone, at y 67.
        assertEquals(new BlockPos(9, 67, 9), Spots.ground(l, 9, 64, 9, 3, 3, 3));
    }

    @Test
    void hiddenMeansOutOfTheViewConeOrBehindCover() {
        // Behind Dev is hidden and straight ahead is not. A stone wall at z 6 then hides z 10,
        // while a point at z 4.5, in front of the wall, stays on screen.
        assertTrue(Spots.hidden(Main.dev, new BlockPos(0, 64, -10)));
        assertFalse(Spots.hidden(Main.dev, new BlockPos(0, 64, 10)));
        Game.run("fill -3 64 6 3 68 6 stone");
        assertTrue(Spots.hidden(Main.dev, new BlockPos(0, 64, 10)));
        assertFalse(Sight.visible(Main.dev, new Vec3(0.5, 65.5, 10.5), Sight.ON_SCREEN));
        assertTrue(Sight.visible(Main.dev, new Vec3(0.5, 65.5, 4.5), Sight.ON_SCREEN));
    }

    @Test
    void darkCountsTheTorchLightOnTheSpotAndAbove() {
        BlockPos g = new BlockPos(0, 64, 20);
        // With no torch the spot is dark at threshold 7. The torch at (0, 66, 27) is 1 + 7 = 8
        // steps from (0, 65, 20), so 14 - 8 = 6 reaches it: dark at 6 but not at 5.
        assertTrue(Spots.dark(l, g, 7));
        Game.run("fill 0 66 27 0 66 27 torch");
        assertEquals(6, l.getBrightness(net.minecraft.world.level.LightLayer.BLOCK, g.above()));
        assertTrue(Spots.dark(l, g, 6));
        assertFalse(Spots.dark(l, g, 5));
    }

    @Test
    void nearestCountsHeightTwiceAndKeepsTheClosest() {
        Game.run("fill 0 66 0 0 66 0 torch", "fill 2 64 1 2 64 1 torch", "fill 5 64 0 5 64 0 torch");
        // Two blocks up counts as 4. The torch at (2, 64, 1), at about 2.24 straight-line or 3
        // block steps, therefore beats it, and the torch at (5, 64, 0) is farther still.
        BlockPos n = Spots.nearest(l, new BlockPos(0, 64, 0), 6, 3, p -> l.getBlockState(p).is(Blocks.TORCH));
        assertEquals(new BlockPos(2, 64, 1), n);
    }
}
