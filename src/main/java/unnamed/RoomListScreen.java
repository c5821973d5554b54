/*
 * Shows the room's player records grouped by level, as one column in layout mode 0 or as a grid
 * otherwise, and lets the user join an entry by its seat id. setEntries sorts and groups the
 * records, then calls layout, which sizes the cells and configures the shared
 * GameCanvas.viewportCursor; selectedIndex follows that cursor. Soft keys arrive in
 * onPointerReleased and lobby menu picks in onPointerPressed. joinSelected sends the chosen seat
 * id and closes the dialog. getInstance hands out one shared instance.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

public final class RoomListScreen extends GameScreen {
    /**
     * Display list of level headers (seatId -1), player records and, in grid layouts, fillers
     * (seatId -2); it stays null until setEntries runs.
     */
    private Vector entries;
    public static String roomName;
    private int cellSize;
    private int selectedIndex;
    public static RoomListScreen instance;
    private MenuItem firstItem2;
    private MenuItem secondItem2;
    /**
     * Cells per row: 1 in layout mode 0, otherwise screen width divided by cellSize, e.g. 240 / 80
     * = 3.
     */
    private int columns = 0;
    public static TileSheet tileSheet;

    public static RoomListScreen getInstance() {
        if (instance == null) {
            instance = new RoomListScreen();
        }

        return instance;
    }

    /**
     * Picks the middle soft key by layout (join command 3 in mode 0, select command 1 otherwise),
     * lays out again and puts the cursor at index columns, the first cell after the leading header
     * row.
     */
    public final void activate() {
        GameCanvas.clearInput();
        super.activate();
        super.thirdItem = secondItem2;
        if (GameCanvas.layoutMode == 0) {
            super.secondItem = new MenuItem(Strings.joinLabel, 3);
        } else {
            super.secondItem = new MenuItem(Strings.selectLabel, 1);
        }
        active = true;
        layout();
        GameMenu.clearCache();
        selectedIndex = columns;
        GameCanvas.viewportCursor.setIndex(selectedIndex);
    }

    public RoomListScreen() {
            // entries is still null here, so layout only sets cellSize and columns.
            this.layout();
            this.onShow();
    }

    /**
     * Each lobby command closes the dialog, then sends one request: 1 sendRefresh, 2 sendPing, 3
     * the player's name through ChatService.
     */
    public final void onPointerPressed(int command, int param) {
        switch(command) {
            case 0:
            default:
                break;
            case 1:
                GameCanvas.closeDialog();
                ClientPacketWriter.getInstance().sendRefresh();
                break;
            case 2:
                GameCanvas.closeDialog();
                ClientPacketWriter.getInstance().sendPing();
                break;
            case 3:
                GameCanvas.closeDialog();
                ChatService.getInstance().sendName(GameMidlet.player.name); break;

        }

    }

    /** A pick from the menu goes to the lobby's requests (onPointerPressed); the soft keys join and close. */
    public final void onItemSelected(int command, int param) {
        this.onPointerPressed(command, param);
    }

    /**
     * Command 0 opens the lobby menu in the scroll list, with the exit entry only in layout mode
     * 0. Commands 1 and 3 join the selection, and 2 sends chat code 9 and closes the dialog.
     */
    public final void onPointerReleased(int command, int param) {
        switch(command) {
            case 0:
                Vector items = new Vector();
                items.addElement(new MenuItem(Strings.quickJoinLabel, 1));
                items.addElement(new MenuItem(Strings.refreshLabel, 2));
                if (GameCanvas.layoutMode == 0) {
                    items.addElement(ActionIds.getInstance().exitItem);
                }

                items.addElement(new MenuItem(Strings.sendNameLabel, 3));
                ScrollList.getInstance().setListItems(items, 0);
               break;
            case 1:
                this.joinSelected();
            break;
            case 2:
                ChatService.getInstance().sendCode(9);
                GameCanvas.closeDialog();
            break;
            case 3:
                this.joinSelected();
                break;
        }

    }

    public final void onShow() {
        firstItem2 = new MenuItem(Strings.menuLabel, 0);
        new MenuItem(Strings.joinLabel, 1);
        secondItem2 = new MenuItem(Strings.backLabel, 2);
        firstItem = firstItem2;
        thirdItem = secondItem2;
    }

    /**
     * Uses the alternate name table when GameMenu.alternateNames is set; index must lie within
     * whichever table is used.
     */
    public static void setRoomTitle(int index, RoomScreen room) {
        if (!GameMenu.alternateNames) {
            roomName = Strings.roomNames[index];
        } else {
            roomName = Strings.altRoomNames[index];
        }

        Navigator.currentRoom = room;
    }

    /**
     * Cell size is 50 in mode 0, 80 in mode 1 and 150 in mode 2. The cursor is configured only
     * once entries exist and cellSize is nonzero.
     */
    public final void layout() {
        if (GameCanvas.layoutMode == 0) {
            this.cellSize = 50;
            this.columns = 1;
        } else {
            if (GameCanvas.layoutMode == 1) {
                this.cellSize = 80;
            } else if (GameCanvas.layoutMode == 2) {
                this.cellSize = 150;
            }

            this.columns = GameCanvas.screenWidth / this.cellSize;
        }

        if (this.entries == null) {

        } else {
            if (this.cellSize == 0) {

            } else {
                if (GameCanvas.layoutMode == 0) {
                    // In a single column the list starts 50 units down, or half a cell (25) on
                    // screens narrower than 200, and the content height is one cell per entry,
                    // e.g. 10 entries give 500.
                    GameCanvas.viewportCursor.configure(0, GameCanvas.screenWidth < 200 ? this.cellSize / 2 :50, GameCanvas.screenWidth, this.cellSize, GameCanvas.screenWidth, this.entries.size() * this.cellSize, GameCanvas.screenWidth, GameCanvas.screenHeight - (GameCanvas.screenWidth < 200 ? this.cellSize / 2 :50) - 4, this.entries.size());
                } else {
                    // The grid is centred horizontally, e.g. width 250 with 3 cells of 80 gives an
                    // offset of 5. The content height is entries / columns rows plus two more.
                    GameCanvas.viewportCursor.configure((GameCanvas.screenWidth - this.cellSize * this.columns) / 2, 50*MainMenuScreen.uiScale, this.cellSize, this.cellSize, GameCanvas.screenWidth, (this.entries.size() / this.columns + 2) * this.cellSize, GameCanvas.screenWidth, GameCanvas.screenHeight - 50*MainMenuScreen.uiScale - 4, this.entries.size());
                }

                GameCanvas.viewportCursor.setIndex(selectedIndex);
            }
        }
    }

    /**
     * A header record (seatId -1) is not joined; any other seat id is narrowed to a byte and sent,
     * then the dialog closes.
     */
    private void joinSelected() {
        byte seatId;
        if ((seatId = (byte)((PlayerRecord)this.entries.elementAt(this.selectedIndex)).seatId) == -1) {

        } else {
            ClientPacketWriter.getInstance().sendByteMessage(seatId);
            GameCanvas.closeDialog();
        }
    }

    public final void render(Graphics g) {
        this.paintOverlay(g);
        GameMenu.paintSoftKeys(g, super.firstItem, super.secondItem, super.thirdItem);
    }

    public final void paintOverlay(Graphics g) {
        // Sets AutoPlayer.lastStatus to 1 on every paint.
        AutoPlayer.lastStatus = 1;
        GameCanvas.painter.drawBackdrop(g);
        // The title is a fixed prefix followed by roomName.
        paintTitle(g, "Phòng " + roomName);
        GameCanvas.painter.paintGrid(g, this.entries, this.cellSize, this.selectedIndex);
    }

    public static void paintTitle(Graphics g, String title) {
        GameCanvas.painter.drawBackdrop(g);

        // The title panel is drawn only on screens wider than 200. It is centred, 200 scaled units
        // wide and offset vertically by ViewportCursor.savedX.
        if (GameCanvas.screenWidth > 200) {

            GameCanvas.painter.drawPanel(g, GameCanvas.centerX - 100*MainMenuScreen.uiScale, 5*MainMenuScreen.uiScale - ViewportCursor.savedX, 200*MainMenuScreen.uiScale, 44*MainMenuScreen.uiScale, 0);
            TextFormatter font = GameCanvas.titleFont;
            if (GameCanvas.layoutMode == 0) {
                font = GameCanvas.smallFont;
            }
            // The text is vertically centred in the 44-unit panel: panel top plus 22 scaled units,
            // minus half the line height.
            font.drawText(g, title, GameCanvas.centerX, 5*MainMenuScreen.uiScale - ViewportCursor.savedX + 22*MainMenuScreen.uiScale - font.getLineHeight() / 2, 2);
        }
    }

    public final void setEntries(Vector list) {
        int i;
        // Sorts the caller's vector in place by ascending level, swapping each lower level into
        // position i. Example: levels [3,1,2] become [1,3,2] at i=0 and [1,2,3] at i=1.
        for(i = 0; i < list.size(); ++i) {
            PlayerRecord lowest = (PlayerRecord)list.elementAt(i);

            for(int j = i; j < list.size(); ++j) {
                PlayerRecord candidate;
                if ((candidate = (PlayerRecord)list.elementAt(j)).level < lowest.level) {
                    list.setElementAt(lowest, j);
                    list.setElementAt(candidate, i);
                    lowest = candidate;
                }
            }
        }

        this.entries = new Vector();
        // Inserts a header record before each run of equal levels, e.g. levels [1,1,2] give
        // [H1,1,1,H2,2].
        byte lastLevel = -1;

        for(i = 0; i < list.size(); ++i) {
            PlayerRecord entry = (PlayerRecord)list.elementAt(i);
            if (lastLevel == -1 || entry.level != lastLevel) {
                this.entries.addElement(new PlayerRecord((byte)-1, entry.level));
            }

            this.entries.addElement(entry);
            lastLevel = (byte)entry.level;
        }

        if (GameCanvas.layoutMode != 0) {
            this.padEntries();
        }

        // The selection resets to index 1 before the cursor is reconfigured.
        this.selectedIndex = 1;
        this.layout();
    }

    // Inserts filler entries so that every level header fills a whole grid row of its own.
    private boolean padEntries() {
        for(int i = 0; i < this.entries.size(); ++i) {
            PlayerRecord header;
            if ((header = (PlayerRecord)this.entries.elementAt(i)).seatId == -1) {
                int fill;
                // A header that is not at a row start gets fill = columns - i % columns fillers
                // before it; e.g. with 3 columns, a header at index 4 gets 2 fillers and moves to
                // index 6.
                if ((fill = this.columns - i % this.columns) != this.columns) {
                    for(int k = 0; k < fill; ++k) {
                        this.entries.insertElementAt(new PlayerRecord((byte)-2, header.level), i);
                    }

                    i += fill;
                }

                // Then columns - 1 fillers follow the header, and i advances past that header row.
                for(fill = 0; fill < this.columns - 1; ++fill) {
                    this.entries.insertElementAt(new PlayerRecord((byte)-2, header.level), i + 1);
                }

                i += this.columns;
            }
        }

        return false;
    }

    /**
     * Takes a new cursor index, and a confirm on the index already selected joins it. In layout
     * mode 0, a move onto a header jumps one more row in the same direction, and a result at 0 or
     * below wraps to the last entry. Grid layouts take the index as given.
     */
    public final void setTickCount(int index, boolean confirm) {
        if (confirm && this.selectedIndex == index) {
            this.joinSelected();
        }

        if (GameCanvas.layoutMode == 0) {
            if (this.selectedIndex > 0 && this.selectedIndex < this.entries.size()) {
                PlayerRecord entry;
                if ((entry = (PlayerRecord)this.entries.elementAt(index)).seatId == -1 || entry.seatId == -1) {
                    if (index > this.selectedIndex) {
                        this.selectedIndex = index + this.columns;
                    } else {
                        this.selectedIndex = index - this.columns;
                    }
                } else if (index >= 0 && index < this.entries.size()) {
                    this.selectedIndex = index;
                }

                GameCanvas.viewportCursor.setIndex(this.selectedIndex);
                if (this.selectedIndex <= 0) {
                    this.selectedIndex = this.entries.size() - 1;
                    GameCanvas.viewportCursor.setIndex(this.selectedIndex);
                }
            }

        } else {
            this.selectedIndex = index;
        }
    }

    public final void onHide() {
    }

    public final void update() {
        // The arrows move the selection (ViewportCursor calls setTickCount).
        GameCanvas.viewportCursor.update();
        // Grid layouts only refresh the soft keys, while mode 0 also runs the base screen update.
        if (GameCanvas.layoutMode != 0) {
            GameCanvas.painter.setSoftKeys(super.firstItem, super.secondItem, super.thirdItem);
        } else {
            super.update();
        }
    }
}
