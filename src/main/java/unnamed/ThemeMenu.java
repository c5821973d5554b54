/*
 * Lets the player pick one of seven colour themes and saves the choice as a single int in the
 * record store "GameHub_Avatar_Themes". The static block loads the saved index once when the class
 * is first used, and the getColorN methods then read colours from that theme's row. Instances act
 * as menu actions through themeId: 0 opens the theme list, 1 quits, and 2 to 8 apply themes 0 to
 * 6. Applying a theme saves it and shows a notice whose only button quits the game.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import main.GameMidlet;

public final class ThemeMenu implements Action {
    public int themeId;
    /**
     * The current row of themeColors. Every getter indexes with it, so it must stay within 0 to 6.
     */
    private static int themeIndex;
    /**
     * Seven rows of nine ints. The row order matches the applyTheme indexes and the order of the
     * menu in showThemeMenu.
     */
    private static int[][] themeColors = new int[][]{
            // Mặc định
            new int[]{ 8705740,14279153,6201499,2716523,11074288,2378578,2293623,5738823,12450472 },
            // Đêm đen
            new int[]{ 12039093,16579323,6184286,3881276,16447735,1644572,16777087,16758528,16771506 },
            // Valentine
            new int[]{ 16764151,16738025,16731366,11665561,16751060,8323184,16770662,15056896,16775551 },
            // Chocolate
            new int[]{ 16755327,15027712,13393152,8337920,16768460,8334080,16292351,15800831,10027154 },
            // Đỏ rực
            new int[]{ 16759730,16736588,16725273,10031616,16742912,4984832,10080511,28364,11721727 },
            // Hoa vàng
            new int[]{ 16773273,16767744,16761139,8345856,13420288,6702848,16751003,16724791,16757428 },
            // Cỏ xanh
            new int[]{ 10354585,648448,432384,288256,11927474,216064,16767641,16758067,13402624 } };

    /**
     * These stream and store fields are shared by loadTheme and saveTheme, and each call replaces
     * them.
     */
    public static ByteArrayInputStream themeInput;
    public static DataInputStream themeReader;

    public static ByteArrayOutputStream themeBuffer;
    public static DataOutputStream themeWriter;

    public static RecordStore themeStore;

    static {
        // This runs the first time the class is touched, so the first colour getter already sees
        // the saved theme.
        loadTheme();
    }

    /**
     * Reads the saved index from record 1, once at class load (a start). With no record, or on any
     * error, the index stays as it was: 0, the first theme, at a start.
     */
    static void loadTheme() {
    	try {
	    	themeStore = RecordStore.openRecordStore("GameHub_Avatar_Themes", true);
	        // MIDP record ids start at 1, so record 1 is the one saveTheme adds to an empty store.
	        if (themeStore.getNumRecords() != 0) {
	            themeInput = new ByteArrayInputStream(themeStore.getRecord(1));
	            themeReader = new DataInputStream(themeInput);
	
	            themeIndex = themeReader.readInt();
	
	            themeReader.close();
	            themeInput.close();
	        }
	        themeStore.closeRecordStore();
    	} catch (Exception exc) {}
    }

    /**
     * themeId selects the branch in perform. It is not a theme row, because row equals themeId
     * minus 2 for values 2 to 8.
     */
    public ThemeMenu(int label) {
        this.themeId = label;
    }

    /**
     * Each getter returns one column of the current theme's row. For example, themeIndex 1 makes
     * getColor0 return themeColors[1][0].
     */
    public static int getColor0() {
        return themeColors[themeIndex][0];
    }

    public static int getColor1() {
        return themeColors[themeIndex][1];
    }

    public static int getColor2() {
        return themeColors[themeIndex][2];
    }

    public static int getColor3() {
        return themeColors[themeIndex][3];
    }

    public static int getColor5() {
        return themeColors[themeIndex][5];
    }

    public static int getColor6() {
        return themeColors[themeIndex][6];
    }

    public static int getColor7() {
        return themeColors[themeIndex][7];
    }

    public static int getColor8() {
        return themeColors[themeIndex][8];
    }

    /**
     * Each item's action maps to a row through perform. For example, the last item, ThemeMenu(8),
     * leads to applyTheme(6), which is row 6.
     */
    public void showThemeMenu() {
        Vector menu = new Vector();
        menu.addElement(new MenuItem("Mặc định", new ThemeMenu(2)));
        menu.addElement(new MenuItem("Đêm đen", new ThemeMenu(3)));
        menu.addElement(new MenuItem("Valentine", new ThemeMenu(4)));
        menu.addElement(new MenuItem("Chocolate", new ThemeMenu(5)));
        menu.addElement(new MenuItem("Đỏ rực", new ThemeMenu(6)));
        menu.addElement(new MenuItem("Hoa vàng", new ThemeMenu(7)));
        menu.addElement(new MenuItem("Cỏ xanh", new ThemeMenu(8)));

        ScrollList.getInstance().setListItems(menu, 1);
    }

    /**
     * Values outside 0 to 8 fall through and do nothing.
     */
    public final void perform() {
        switch (themeId) {
            case 0:
                showThemeMenu();
                break;

            // Thoát game
            case 1:
                GameMidlet.midlet.destroyApp(true);
                break;

            case 2:
                applyTheme(0);
                break;

            case 3:
                applyTheme(1);
                break;

            case 4:
                applyTheme(2);
                break;

            case 5:
                applyTheme(3);
                break;

            case 6:
                applyTheme(4);
                break;

            case 7:
                applyTheme(5);
                break;

            case 8:
                applyTheme(6);
                break;
        }
    }

    /**
     * The index is changed and saved before the notice appears. The getters return the new row at
     * once, even though the notice asks for a restart.
     */
    public void applyTheme(int index) {
        themeIndex = index;
        saveTheme();
        // This fallback stays only when index is outside 0 to 6, which perform never passes.
        String themeName = "Error Selected Theme!";

        switch (themeIndex) {
            case 0:
                themeName = "mặc định.";
                break;

            case 1:
                themeName = "đêm đen.";
                break;

            case 2:
                themeName = "valentine yêu thương.";
                break;
            case 3:
                themeName = "chocolate ngọt ngào.";
                break;
            case 4:
                themeName = "đỏ rực cháy.";
                break;
            case 5:
                themeName = "hoa vàng.";
                break;
            case 6:
                themeName = "cỏ xanh.";
                break;
        }

        showRestartNotice(new StringBuffer("Đã đổi giao diện ").append(themeName).append("\nBạn cần thoát game để áp dụng giao diện này.").toString());
    }

    /**
     * The entry is inserted at position 0, so it appears first in the caller's menu.
     */
    public static void addThemeEntry(Vector menuVector) {
        menuVector.insertElementAt(new MenuItem("Đổi giao diện", new ThemeMenu(0)), 0);
    }

    /**
     * Writes themeIndex as a 4-byte big-endian int through DataOutputStream. Exceptions are
     * ignored, so a failed save keeps the new index in memory while the store keeps the old one,
     * and the next start loads the old theme.
     */
    public static void saveTheme() {
        try {
            themeBuffer = new ByteArrayOutputStream();
            themeWriter = new DataOutputStream(themeBuffer);

            themeWriter.writeInt(themeIndex);

            themeWriter.flush();
            themeWriter.close();

            themeBuffer.flush();

            themeStore = RecordStore.openRecordStore("GameHub_Avatar_Themes", true);
            byte[] saveData = themeBuffer.toByteArray();
            themeBuffer.close();

            // An empty store gets its first record, id 1. Otherwise record 1 is overwritten, so
            // the store holds a single record for loadTheme to read.
            if (themeStore.getNumRecords() == 0) {
                themeStore.addRecord(saveData, 0, saveData.length);
            } else {
                themeStore.setRecord(1, saveData, 0, saveData.length);
            }

            themeStore.closeRecordStore();
        } catch (Exception e) {
        }

    }
    
    public void showRestartNotice(String msg) {
        // The notice has a single button, which quits (ThemeMenu(1)). No cancel action is given.
        GameCanvas.popupMenu.open(msg, new MenuItem("Thoát game", new ThemeMenu(1)), null);
    }
}
