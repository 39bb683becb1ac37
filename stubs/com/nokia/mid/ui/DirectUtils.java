// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), written on MIDP 2.0 for MicroEmulator.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils
{
    /** Decodes PNG data into a mutable image, whose Graphics can be drawn on and read. */
    public static Image createImage(byte[] data, int offset, int length)
    {
        Image decoded = Image.createImage(data, offset, length);
        Image image = Image.createImage(decoded.getWidth(), decoded.getHeight());
        image.getGraphics().drawImage(decoded, 0, 0, Graphics.TOP | Graphics.LEFT);
        return image;
    }

    public static DirectGraphics getDirectGraphics(final Graphics g)
    {
        return new DirectGraphics()
        {
            public int getNativePixelFormat()
            {
                return TYPE_USHORT_4444_ARGB;
            }

            public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y,
                int width, int height, int manipulation, int format)
            {
                int[] argb = new int[width * height];
                for (int row = 0; row < height; row++)
                {
                    for (int col = 0; col < width; col++)
                    {
                        int p = pixels[offset + row * scanlength + col];
                        // each 4-bit channel n becomes the 8-bit 0xnn
                        argb[row * width + col] = ((p & 0xF000) << 12 | (p & 0xF00) << 8 | (p & 0xF0) << 4
                            | (p & 0xF)) * 0x11;
                    }
                }
                // drawn as an image, so that the pixels blend by their alpha within the clip
                g.drawImage(Image.createRGBImage(argb, width, height, transparency), x, y, Graphics.TOP | Graphics.LEFT);
            }

            public void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int width, int height,
                int format)
            {
                // the host's Graphics of a mutable image hands out that image by a public getImage()
                Image image;
                try
                {
                    image = (Image) g.getClass().getMethod("getImage", new Class[0]).invoke(g, new Object[0]);
                } catch (Exception e)
                {
                    throw new IllegalArgumentException("not the Graphics of an image");
                }
                int[] argb = new int[width * height];
                image.getRGB(argb, 0, width, x, y, width, height);
                for (int row = 0; row < height; row++)
                {
                    for (int col = 0; col < width; col++)
                    {
                        int p = argb[row * width + col];
                        pixels[offset + row * scanlength + col] = (short) ((p >>> 16 & 0xF000) | (p >> 12 & 0xF00)
                            | (p >> 8 & 0xF0) | (p >> 4 & 0xF));
                    }
                }
            }
        };
    }
}
