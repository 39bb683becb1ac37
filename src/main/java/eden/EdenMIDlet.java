/*
 * Runs a MIDlet game and switches its screens. The constructor builds the logo canvas; when that
 * canvas is shown, it starts a thread that runs this object's run method. That method loads the
 * game assets and the second logo image, plays the intro sound, builds the game screen and then
 * clears LogoCanvas.loading. The menu methods show the game, a newly built settings form or a help
 * form. Other classes reach this instance through the static midlet field.
 */
package eden;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class EdenMIDlet
  extends MIDlet
  implements Runnable, CommandListener
{
  private Command helpBackCommand;
  private Command helpBackAltCommand;
  protected static EdenMIDlet midlet;
  static SettingsForm settingsForm;
  private static Form helpForm;
  
  public EdenMIDlet()
  {
    new LogoCanvas();
    // The loader thread started by LogoCanvas reads this field, which is safe because that thread
    // only starts once the canvas is shown, after construction.
    midlet = this;
  }
  
  public void run()
  {
    try
    {
      GameScreen.loadAssets();
      LogoCanvas.logoImage = Image.createImage("/c.png");
      GameScreen.playSound(GameScreen.introSound);
      new GameScreen();
      // Cleared last, so the logo canvas lets its soft key switch to the game screen only after
      // the game screen has been constructed.
      LogoCanvas.loading = false;
    }
    catch (Exception e)
    {
      System.out.println("faint>>> " + e.toString());
      // A failure ends the loader thread with loading still true, so the logo canvas never offers
      // the game screen.
      throw new RuntimeException(e.toString());
    }
    System.gc();
  }
  
  public void startApp()
  {
    // On the first start nothing is current, so the logo shows; on a resume the screen that was
    // current before pausing is shown again.
    Displayable d = Display.getDisplay(this).getCurrent();
    if (d == null) {
      Display.getDisplay(this).setCurrent(LogoCanvas.instance);
    } else {
      Display.getDisplay(this).setCurrent(d);
    }
  }
  
  public void destroyApp(boolean a) {}
  
  public void pauseApp() {}
  
  void quit()
  {
    GameScreen.instance.hideNotify();
    destroyApp(false);
    notifyDestroyed();
  }
  
  void showGame()
  {
    GameScreen.instance.restartGame();
    Display.getDisplay(this).setCurrent(GameScreen.instance);
  }
  
  void showSettings()
  {
    settingsForm = new SettingsForm();
    Display.getDisplay(this).setCurrent(settingsForm);
  }
  
  void showHelp()
  {
    helpForm = new Form("帮助");
    helpForm.append("配合好亚当、夏娃，使用跷跷板弹跳到空中摘取果子。空中时而会有毒蜘蛛出没，应设法避开蜘蛛。否则碰到它生命值就会减一。当摘完空中的“红果子”就可以进入下一关。\n摘到“橙色倒霉果”在空中的速度就会加快；\n摘到“紫色倒霉果”跷跷板的移动就会左右颠倒，期间亚当、夏娃的脸变成紫色，5秒钟之后恢复正常。\n\n你可用五向导航键控制跷跷板。\n\n要左右移动跷跷板，请将五向导航键向左或向右移动。\n要左右翻转跷跷板，请按动五向导航键，或是向上、向下移动亦可。\n\n本游戏为1.2.0版本，更多精彩，敬请期待新版本……\nhttp://www.sample-studio.example\n\n任何问题或意见，欢迎反馈：\nfeedback@sample-studio.example\n\n=========== 关于 ===========\n程序: 张伟\n美术: 李娜,王芳,张伟\n音效: 张伟\n策划: 张伟,李娜,王芳\n版权所有 Sample Studio 2003");
    helpBackCommand = new Command("返回", Command.BACK, 1);
    // Two commands carry the same label with different types; commandAction does not check which
    // one fired.
    helpBackAltCommand = new Command("返回", Command.SCREEN, 1);
    helpForm.addCommand(helpBackCommand);
    helpForm.addCommand(helpBackAltCommand);
    helpForm.setCommandListener(this);
    Display.getDisplay(this).setCurrent(helpForm);
  }
  
  public void commandAction(Command c, Displayable s)
  {
    // Until the game screen exists, commands on the help form are ignored; afterwards the form is
    // dropped so it can be collected.
    if (GameScreen.instance != null)
    {
      Display.getDisplay(this).setCurrent(GameScreen.instance);
      helpForm = null;
      System.gc();
    }
  }
}
