/*
 * Fades in a logo on a full-screen canvas and then shows a second image. loadLogo copies the
 * logo's pixels into a 16-bit buffer in the native format. Each time the canvas is shown, a render
 * thread paints 17 frames and rebuilds rgbBuffer for each one, so alpha rises from the top rows
 * downward. On the first frame it also starts the MIDlet's loader thread. After a half-second
 * pause it sets introDone, and paint then draws logoImage, which the loader supplies. Hiding the
 * canvas stops the loop and releases the buffers and both static references.
 */
package eden;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LogoCanvas
  extends FullCanvas
  implements Runnable
{
  private int imageWidth;
  private int imageHeight;
  private int screenWidth;
  private int screenHeight;
  private short[] rgbSource;
  private short[] rgbBuffer;
  private Thread renderThread;
  private boolean introDone;
  static Image logoImage;
  static LogoCanvas instance;
  static boolean loading = true;
  
  LogoCanvas()
  {
    instance = this;
    loadLogo();
  }
  
  public void run()
  {
    try
    {
      int t = 0;
      // t runs from 0 to 16; hideNotify clears renderThread, which ends the loop early.
      while ((t <= 16) && (renderThread != null))
      {
        repaint();
        serviceRepaints();
        if (t == 0)
        {
          // The loader starts only after the first frame has been painted, so the logo is on
          // screen before loading begins.
          Thread loader = new Thread(EdenMIDlet.midlet);
          loader.setPriority(Thread.MAX_PRIORITY);
          loader.start();
        }
        fadePixels(t);
        Thread.sleep(1L);
        t++;
      }
      Thread.sleep(500L);
      introDone = true;
      repaint();
      serviceRepaints();
    }
    catch (Exception e) {}
  }
  
  protected void showNotify()
  {
    renderThread = new Thread(this);
    renderThread.start();
  }
  
  protected void hideNotify()
  {
    renderThread = null;
    rgbSource = null;
    rgbBuffer = null;
    logoImage = null;
    instance = null;
    System.gc();
  }
  
  private void fadePixels(int t)
  {
    // Each frame writes into a new buffer, while rgbSource keeps the original pixels. Only the low
    // 12 bits of each source pixel are kept beneath the new top nibble. Example for a 32-row
    // image: row 16 has the offset 16*16/32 = 8, so at t = 10 its nibble is 2 while row 0 already
    // has 10.
    rgbBuffer = new short[imageWidth * imageHeight];
    for (int y = 0; y < imageHeight; y++) {
      for (int x = 0; x < imageWidth; x++)
      {
        // alpha nibble grows with t, rows further down fade in later
        rgbBuffer[(y * imageWidth + x)] = (short)((Math.max(0, Math.min(15, t - (y << 4) / imageHeight)) << 12)
          | (rgbSource[(y * imageWidth + x)] & 0xFFF));
      }
    }
  }
  
  protected void paint(Graphics g)
  {
    if ((introDone) && (logoImage != null))
    {
      g.setClip(0, 0, 176, 208);
      g.drawImage(logoImage, 0, 0, Graphics.TOP | Graphics.LEFT);
      return;
    }
    g.setColor(0xFFFFFF);
    g.fillRect(0, 0, getWidth(), getHeight());
    // Centres the logo; screenWidth and screenHeight equal the image size set in loadLogo.
    g.setClip((getWidth() - screenWidth) / 2, 
      (getHeight() - screenHeight) / 2, screenWidth, screenHeight);
    DirectGraphics dg = DirectUtils.getDirectGraphics(g);
    // The scan length matches rgbBuffer's row length because both come from the image width.
    dg.drawPixels(rgbBuffer, true, 0, screenWidth, 
      (getWidth() - screenWidth) / 2, 
      (getHeight() - screenHeight) / 2, screenWidth, screenHeight, 0, 
      dg.getNativePixelFormat());
  }
  
  private void loadLogo()
  {
    try
    {
      Image img = GameScreen.loadRawImage("/DownGame_LOGO.png", 3642);
      DirectGraphics dg = DirectUtils.getDirectGraphics(img.getGraphics());
      screenWidth = (imageWidth = img.getWidth());
      screenHeight = (imageHeight = img.getHeight());
      rgbSource = new short[imageWidth * imageHeight];
      dg.getPixels(rgbSource, 0, imageWidth, 0, 0, imageWidth, imageHeight, 
        dg.getNativePixelFormat());
      
      // Until the first fade frame replaces it, paint would draw the unmodified source pixels.
      rgbBuffer = rgbSource;
    }
    catch (Exception e) {}
  }
  
  protected void keyPressed(int keyCode)
  {
    if (keyCode == KEY_NUM1) {
      EdenMIDlet.midlet.quit();
    }
    // The -6 key opens the game screen only after the loader has cleared loading.
    if ((keyCode == -6) && (!loading)) {
      Display.getDisplay(EdenMIDlet.midlet).setCurrent(GameScreen.instance);
    }
  }
}
