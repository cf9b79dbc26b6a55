/*
 * Runs the client side through the launcher. It reads the render log for the Tenant's layers, the
 * client sound log with its client tick numbers, and HUD screenshots saved as PNG files in the
 * game folder. One test follows a sighting from drawing to fading out. The other follows a chase
 * into its jumpscare, checking the quickening heartbeat, the flash with static, the camera pull,
 * the red vignette and the timing of the sounds that follow.
 */
package com.ixterel.tenant.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixterel.tenant.Game;
import com.ixterel.tenant.entity.TenantEntity;
import com.ixterel.tenant.haunt.HauntDirector;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;
import net.minecraft.world.phys.Vec3;

/** The client side run from the launcher: rendering and the dread layer. */
class ClientJobTest {
    @BeforeEach
    void start() {
        Game.fresh();
        // Every test starts at stage 4 at night.
        Game.run("/tenant stage Dev 4", "time night");
    }

    @Test
    void renderDrawsTheBodyAndTheEyesThenFadesThemOutOnVanish() {
        // Expected vertex counts come from the loaded mesh, so the render lines are compared with
        // its actual sizes.
        String quads = TenantMesh.get().quads.length + " vertices", eyes = TenantMesh.get().eyeQuads.length + " vertices";
        Game.sighting("watch");
        // Three ticks after a watch sighting, the body is drawn with the cutout-cull layer and the
        // eyes with their own layer.
        String out = Game.run("tick 3", "render");
        assertTrue(out.contains("[render] entity_cutout_cull thetenant:textures/entity/tenant.png (found) " + quads), out);
        assertTrue(out.contains("[render] eyes thetenant:textures/entity/tenant_eyes.png (found) " + eyes), out);
        // After the hit, six ticks in, the body has switched to the translucent layer and the eyes
        // still show. Five ticks later the eyes are gone while the body is still drawn.
        Game.run("hit", "render");
        out = Game.run("tick 6", "render");
        assertTrue(out.contains("[render] entity_translucent thetenant:textures/entity/tenant.png (found) " + quads), out);
        assertTrue(out.contains("[render] eyes"), out);
        out = Game.run("tick 5", "render");
        assertTrue(out.contains("[render] entity_translucent") && !out.contains("[render] eyes"), out);
    }

    @Test
    void aChaseQuickensTheHeartAndItsJumpscareLocksTheCameraFlashesAndRings() throws Exception {
        TenantEntity t = Game.sighting("chase");
        String out = "";
        while (t.state() == TenantEntity.CHASE) out += Game.run("tick 1");
        List<Integer> beats = ticks(out, "heartbeat");
        assertTrue(out.contains("[client sound] thetenant:chase"), out);
        assertTrue(beats.size() >= 4, out);
        // The gap between the first two beats is wider than the gap between the last two, so the
        // heart quickens as the chase goes on.
        assertTrue(beats.get(1) - beats.get(0) > beats.get(beats.size() - 1) - beats.get(beats.size() - 2), out);

        // One tick after the chase, the HUD should show a bright flash: the low byte of getRGB is
        // blue, and it must exceed 0x90 at (240, 135) or at the pixel diagonally next to it.
        out += Game.run("tick 1", "hud " + png("flash"));
        BufferedImage flash = ImageIO.read(new File(png("flash")));
        assertTrue((flash.getRGB(240, 135) & 0xFF) > 0x90 || (flash.getRGB(241, 136) & 0xFF) > 0x90, "flash");
        // More than 20 distinct colours across the frame stand for the static noise.
        assertTrue(distinct(flash) > 20, "static");
        out += Game.run("tick 9");
        // Yaw toward the face is atan2(z, x) minus 90, which makes +Z yaw 0. For example, a face
        // straight ahead at (0, 0, 1) gives 90 - 90 = 0, and one toward -X gives 180 - 90 = 90.
        Vec3 face = t.position().add(0, 2.35, 0).subtract(Main.dev.getEyePosition());
        float yaw = (float) Math.toDegrees(Math.atan2(face.z, face.x)) - 90F;
        // Wrapped to [-180, 180), the camera may be off by at most 3 degrees.
        assertEquals(0, net.minecraft.util.Mth.wrapDegrees(yaw - Main.dev.getYRot()), 3F, "camera pulled to the face");
        out += Game.run("tick 10", "hud " + png("vignette"));
        BufferedImage v = ImageIO.read(new File(png("vignette")));
        // Bits 16-23 are red and bits 8-15 are green. Red above green at the left edge, with equal
        // red and green at the centre, means the tint is only at the edges.
        int edge = v.getRGB(1, 135), mid = v.getRGB(240, 135);
        assertTrue((edge >> 16 & 0xFF) > (edge >> 8 & 0xFF) && (mid >> 16 & 0xFF) == (mid >> 8 & 0xFF), "red vignette");
        out += Game.run("tick 40");
        int scare = ticks(out, "jumpscare").get(0);
        // Counted from the jumpscare sound, the chase sound stops at +30 client ticks and tinnitus
        // starts at +31.
        assertEquals(scare + 31, ticks(out, "tinnitus").get(0));
        assertEquals(scare + 30, ticks(out, "chase stopped").get(0));
        assertFalse(HauntDirector.get().hasActiveTenant(Main.dev));
    }

    /**
     * Screenshots go into the game folder.
     */
    private static String png(String name) { return Game.dir().resolve(name + ".png").toString(); }

    /**
     * Counts the distinct ARGB values over every pixel.
     */
    private static int distinct(BufferedImage img) {
        java.util.Set<Integer> s = new java.util.HashSet<>();
        for (int x = 0; x < img.getWidth(); x++) for (int y = 0; y < img.getHeight(); y++) s.add(img.getRGB(x, y));
        return s.size();
    }

    private static List<Integer> ticks(String out, String sound) {
        List<Integer> l = new ArrayList<>();
        // The dot does not match line breaks, so the greedy ".*" stays on the sound's own line and
        // takes the last "client tick N" on it.
        Matcher m = Pattern.compile("thetenant:" + sound + " .*client tick (\\d+)").matcher(out);
        while (m.find()) l.add(Integer.parseInt(m.group(1)));
        return l;
    }
}
