// Stand-in for Minecraft's GuiGraphicsExtractor (the game is not available here): paints filled rectangles with alpha on an image.
package net.minecraft.client.gui;

import java.awt.image.BufferedImage;

public class GuiGraphicsExtractor {
    private final BufferedImage image;

    /** A frame of the given size over a grey scene. */
    public GuiGraphicsExtractor(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) image.setRGB(x, y, 0x808080);
    }

    public BufferedImage image() { return image; }

    public int guiWidth() { return image.getWidth(); }
    public int guiHeight() { return image.getHeight(); }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        float a = (argb >>> 24) / 255f;
        for (int y = Math.max(0, Math.min(y1, y2)); y < Math.min(guiHeight(), Math.max(y1, y2)); y++) {
            for (int x = Math.max(0, Math.min(x1, x2)); x < Math.min(guiWidth(), Math.max(x1, x2)); x++) {
                int d = image.getRGB(x, y);
                int r = blend(argb >> 16, d >> 16, a), g = blend(argb >> 8, d >> 8, a), b = blend(argb, d, a);
                image.setRGB(x, y, (r << 16) | (g << 8) | b);
            }
        }
    }

    private static int blend(int src, int dst, float a) {
        return Math.round((src & 0xFF) * a + (dst & 0xFF) * (1 - a));
    }
}
