package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

/**
 * The theme: "Đổi giao diện" in the farm tools' menu lists the themes; the one picked is saved, and
 * at the next start (the theme loader run again) it is the one the lists are drawn in.
 */
public class ThemeTest {

    @Test
    public void aThemeChoiceSurvivesARestart() throws Exception {
        StartTest.startToGamePicker();
        Vector menu = new Vector();
        MenuBuilder.buildSecondMenu(menu);
        MenuItem entry = null;
        for (int i = 0; i < menu.size(); i++) {
            if ("Đổi giao diện".equals(((MenuItem) menu.elementAt(i)).label)) {
                entry = (MenuItem) menu.elementAt(i);
            }
        }
        assertNotNull("the theme entry", entry);
        Field index = StartTest.field(ThemeMenu.class, "themeIndex");
        try {
            synchronized (GameCanvas.instance) {
                entry.activate();
                // the second theme, "Đêm đen"
                ((MenuItem) ((Vector) StartTest.field(ScrollList.class, "items").get(ScrollList.getInstance())).elementAt(1)).activate();
            }
            int night = ThemeMenu.getColor0();
            // Reset to the first theme, so only loadTheme reading the saved choice can bring the
            // index back to 1.
            index.setInt(null, 0);
            ThemeMenu.loadTheme();
            assertEquals("the saved theme at the next start", 1, index.getInt(null));
            assertEquals(night, ThemeMenu.getColor0());
        } finally {
            // Runs even when an assertion fails; closeAll then leaves no screen open for the next
            // test.
            new ThemeMenu(2).perform();
            GameCanvas.closeAll();
        }
    }
}
