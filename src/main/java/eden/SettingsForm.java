/*
 * Shows three exclusive choices for sound, seesaw speed and level, preset from GameScreen's
 * current values. On OK it writes them back and returns to the game screen. Speed index 0..2 maps
 * to moveStep 2..4, and level index 0..8 is shown as "Level 1" to "Level 9".
 */
package eden;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class SettingsForm
  extends Form
  implements CommandListener
{
  private ChoiceGroup soundChoice = new ChoiceGroup("音效：", ChoiceGroup.EXCLUSIVE);
  private ChoiceGroup speedChoice;
  private ChoiceGroup levelChoice;
  private boolean active;
  
  public SettingsForm()
  {
    super("设置");
    soundChoice.append("开", null);
    soundChoice.append("关", null);
    soundChoice.setSelectedIndex(GameScreen.soundOn ? 0 : 1, true);
    append(soundChoice);
    append("注：要开启游戏音效还需在手机情景模式中开启警告音，并关闭按键音。\n");
    speedChoice = new ChoiceGroup("跷跷板移动速度：", ChoiceGroup.EXCLUSIVE);
    speedChoice.append("较慢", null);
    speedChoice.append("适中", null);
    speedChoice.append("较快", null);
    // ChoiceGroup rejects an out-of-range index, so moveStep must be between 2 and 4 here.
    speedChoice.setSelectedIndex(GameScreen.moveStep - 2, true);
    append(speedChoice);
    levelChoice = new ChoiceGroup("级别选择：", ChoiceGroup.EXCLUSIVE);
    for (int i = 1; i <= 9; i++) {
      levelChoice.append("Level " + i, null);
    }
    // The level is used directly as an index, so it must lie between 0 and 8.
    levelChoice.setSelectedIndex(GameScreen.level, true);
    append(levelChoice);
    addCommand(new Command("确定", Command.OK, 1));
    setCommandListener(this);
  }
  
  protected void deactivate()
  {
    active = false;
  }
  
  public void commandAction(Command c, Displayable s)
  {
    // Matches by label, which identifies the single command this form adds.
    if (c.getLabel().equals("确定"))
    {
      GameScreen.instance.setSoundEnabled(soundChoice.getSelectedIndex() == 0);
      GameScreen.moveStep = (speedChoice.getSelectedIndex() + 2);
      // The level is loaded again only when the selection changed, so confirming the same level
      // keeps the game in progress.
      if (GameScreen.level != levelChoice.getSelectedIndex()) {
        GameScreen.instance.loadLevel(levelChoice.getSelectedIndex());
      }
      Display.getDisplay(EdenMIDlet.midlet).setCurrent(GameScreen.instance);
      // Drops the static reference so the form can be collected; showSettings builds a new form
      // each time.
      EdenMIDlet.settingsForm = null;
      System.gc();
    }
  }
}
