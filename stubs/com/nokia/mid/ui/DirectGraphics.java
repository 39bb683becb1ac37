// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), written on MIDP 2.0 for MicroEmulator.
package com.nokia.mid.ui;

/** Pixel access to a Graphics, in 16-bit 4444 ARGB (alpha in the top nibble). */
public interface DirectGraphics
{
    /**
     * Nokia's DirectGraphics also has flip and rotate constants and shape drawing, which this stub
     * leaves out.
     */
    int TYPE_USHORT_4444_ARGB = 4444;

    int getNativePixelFormat();

    void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y, int width,
        int height, int manipulation, int format);

    void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int width, int height, int format);
}
