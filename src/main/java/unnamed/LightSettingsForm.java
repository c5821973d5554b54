/*
 * Settings form with three gauges. The first sets a brightness percentage, which is stored
 * inverted in MenuBuilder.limitValue as 100 minus the percentage and persisted through
 * MathUtil.save. The other two gauges show one shared light level at two scales and keep each
 * other in step. Each change is applied at once through Nokia's DeviceControl. perform shows the
 * form; the OK or cancel command returns the display to GameCanvas.instance.
 */
package unnamed;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

import main.GameMidlet;

public final class LightSettingsForm implements Action, CommandListener, ItemStateListener {
   private final Form form = new Form(Messages.titles[1]);
   private final Command okCommand = new Command(Messages.buttons[1], 4, 1);
   private final Command cancelCommand = new Command(Messages.buttons[4], 2, 1);
   private Gauge brightnessGauge;
   private Gauge level1Gauge;
   private Gauge level2Gauge;
   private int brightness;
   /**
    * Static, so the chosen light level outlives each form. It starts at 50, so the first form
    * opens with level 1 at 5 and level 2 at 50.
    */
   private static int lightLevel = 50;

   public LightSettingsForm() {
      // Reverses the inverted storage: a limitValue of 30 gives a brightness of 70.
      this.brightness = (int)(100L - MenuBuilder.limitValue);
      this.brightnessGauge = new Gauge(Messages.titles[2] + " (" + this.brightness + "%)", true, 100, this.brightness);
      // Integer division maps the 0..100 level onto 0..10, so a level of 57 opens this gauge at 5.
      this.level1Gauge = new Gauge(Messages.titles[3] + " level 1", true, 10, lightLevel / 10);
      this.level2Gauge = new Gauge(Messages.titles[3] + " level 2", true, 100, lightLevel);
      this.form.append(this.brightnessGauge);
      this.form.append(this.level1Gauge);
      this.form.append(this.level2Gauge);
      this.form.addCommand(this.okCommand);
      this.form.addCommand(this.cancelCommand);
      this.form.setCommandListener(this);
      this.form.setItemStateListener(this);
   }

   /**
    * OK may store the brightness. OK and cancel both return to GameCanvas.instance.
    */
   public final void commandAction(Command command, Displayable displayable) {
      // Only OK on this form may store anything. The value is written when the brightness tracked
      // by itemStateChanged equals the gauge's current value, or when the platform property names
      // one of the two emulators.
      if(displayable == this.form && command == this.okCommand) {
         int value = this.brightnessGauge.getValue();
         String platform = System.getProperty("microedition.platform");
         // emulators always store the chosen value
         if(this.brightness == value || platform.equals("MicroEmulator") || platform.equals("j2me_SUN")) {
            // The gauge's 70 is stored as 30, and the Long text "30" is saved under
            // settingTexts[0].
            MenuBuilder.limitValue = (long)(100 - value);
            MathUtil.save(Messages.settingTexts[0], Long.toString(MenuBuilder.limitValue));
         }
      }

      // Runs for every command, so cancel and an OK that saved nothing both go back to the game
      // canvas.
      Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.instance);
   }

   public final void perform() {
      Display.getDisplay(GameMidlet.midlet).setCurrent(this.form);
   }

   public final void itemStateChanged(Item item) {
      if(item == this.brightnessGauge) {
         // Tracks the brightness only; the light gauges are handled in the branch below.
         this.brightness = this.brightnessGauge.getValue();
      } else {
         if(item == this.level1Gauge || item == this.level2Gauge) {
            try {
               // Probes for the Nokia class before DeviceControl is used, so other phones get an
               // alert instead of a class-loading error.
               Class.forName("com.nokia.mid.ui.DeviceControl");
            } catch (ClassNotFoundException e) {
               Alert alert;
               (alert = new Alert("Lỗi!", "Chức năng chỉnh ánh sáng màn hình chỉ áp dụng cho điện thoại Nokia!", null, AlertType.ERROR)).setTimeout(-2);
               Display.getDisplay(GameMidlet.midlet).setCurrent(alert);
               return;
            }

            if(item == this.level1Gauge) {
               // Level 1 at 3 gives a lightLevel of 30, and level 2 is moved to 30. Calling
               // setValue from code does not fire itemStateChanged again, so the two gauges do not
               // loop.
               lightLevel = this.level1Gauge.getValue() * 10;
               this.level2Gauge.setValue(lightLevel);
            }

            if(item == this.level2Gauge) {
               lightLevel = this.level2Gauge.getValue();
               // Level 2 at 57 sets level 1 to 5, because the division drops the units digit.
               this.level1Gauge.setValue(lightLevel / 10);
            }

            // Light 0 is the display backlight in the Nokia UI API; the new level takes effect at
            // once.
            DeviceControl.setLights(0, lightLevel);
         }

      }
   }

   /**
    * Sets and persists limitValue without the form. Callers pass the stored, inverted value (100
    * minus the percentage), not the percentage itself.
    */
   public static void saveBrightness(long value) {
      MenuBuilder.limitValue = value;
      MathUtil.save(Messages.settingTexts[0], Long.toString(MenuBuilder.limitValue));
   }
}
