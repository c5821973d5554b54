/*
 * Shows a five-slot options panel over whichever screen was current when it opened, and saves its
 * values. activate builds the layout, remembers that screen as child, then loadAvatar reads the
 * stored record. update turns keys and taps into selection moves and value changes, and saveAvatar
 * writes everything back before control returns to child. Slots hold 0 or 1, except slot 2, whose
 * value is avatarValue (0 to 100 in steps of 10); the MIDI volume is set to a tenth of it. Each
 * frame child draws first and the panel on top.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class AvatarPanel extends GameScreen {
    public static AvatarPanel instance;
    private int frameCounter;
    private int selectedIndex;
    private int slotCount;
    /**
     * One entry per slot, kept at 0 or 1 by adjustValue; index 3 drives showName when
     * extendedAvatar is set.
     */
    public int[] choices;
    /** Set when the top-bar tap opens the panel's chat option (MainMenuScreen). */
    public boolean open;
    /**
     * Slot 2's value, wrapped by adjustValue to 0..100 in steps of 10; stored as the record's
     * first byte.
     */
    public int avatarValue;
    /**
     * Vertical offset of the whole panel: refreshLayout sets it to the screen height and onHide
     * halves it toward 0, so the panel slides up into place.
     */
    private int scrollOffset;
    private int rowHeight;
    private GameScreen child;
    public static boolean dirty;
    public static boolean showName;
    /**
     * Which slots are shown; hidden slots get no row and selection skips them.
     */
    private boolean[] enabled;

    public AvatarPanel() {
        this.frameCounter = 0;
        this.selectedIndex = 0;
        this.slotCount = 5;
        this.avatarValue = 0;
        this.enabled = new boolean[this.slotCount];
    }

    public static AvatarPanel getInstance() {
        if (instance == null) {
            instance = new AvatarPanel();
        }
        return instance;
    }

    @Override
    public final void activate() {
        this.refreshLayout();
        // The screen current at this point becomes child: it keeps painting beneath the panel and
        // is reactivated on close.
        this.child = GameCanvas.currentScreen;
        super.activate();
        this.loadAvatar();
    }

    @Override
    public final void onPointerReleased(int x, int y) {
        // Only command 0 is handled: it stores the current values and hands control back to child.
        switch (x) {
            case 0: {
                AvatarPanel.this.saveAvatar(AvatarPanel.this.avatarValue);
                AvatarPanel.this.child.activate();
                break;
            }
        }
    }

    public final void refreshLayout() {
        super.firstItem = new MenuItem(Strings.labelText, 0);
        this.rowHeight = GameScreen.originY;
        this.scrollOffset = GameCanvas.screenHeight;
        // Height is the list header plus padding above and below, plus one rowHeight per enabled
        // slot; four enabled slots give cursorColor + 2 * layoutPadding + 4 * rowHeight. It counts
        // the flags as they are on entry, so flags set further down count on the next call, such
        // as the one loadAvatar makes.
        int totalHeight = ItemList.cursorColor + (MainMenuScreen.layoutPadding << 1);
        if (this.enabled != null) {
            for (int i = 0; i < this.enabled.length; ++i) {
                if (!this.enabled[i]) continue;
                totalHeight += this.rowHeight;
            }
            // Width is at most 176, narrower on smaller screens (a 160-wide screen gives 160),
            // then multiplied by uiScale.
            int width = 176;
            if (GameCanvas.screenWidth < 176) {
                width = GameCanvas.screenWidth;
            }
            ItemList.getInstance().init(Strings.title, width * MainMenuScreen.uiScale, totalHeight, 1);
            // While the panel is not the current screen, slots 0 to 2 (and 3 with extendedAvatar)
            // are enabled and choices is reset to zeros; loadAvatar then overwrites it, and
            // without a stored record the zeros stay.
            if (GameCanvas.currentScreen != this) {
                for (int i = 0; i < 3; ++i) {
                    this.enabled[i] = true;
                }
                if (GameCanvas.extendedAvatar) {
                    this.enabled[3] = true;
                }
                this.choices = new int[this.slotCount];
            }
        }
    }

    public final void saveAvatar(int v) {
        this.avatarValue = v;
        // Record layout: one byte of avatarValue, then one byte per slot, the order loadAvatar
        // reads back.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeByte(this.avatarValue);
            int i = 0;
            while (i < this.slotCount) {
                dos.writeByte(this.choices[i]);
                ++i;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed save is only printed; flags and volume are still applied below.
        try {
            MathUtil.save("avatarShowName", baos.toByteArray());
            dos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.applyFlags();
        // Volume is a tenth of the value: 70 gives 7, 0 gives 0.
        MidiPlayer.instance.setVolume(this.avatarValue / 10);
    }

    public final void loadAvatar() {
        int i;
        this.refreshLayout();
        DataInputStream dis = Database.loadStream("avatarShowName");
        AvatarPanel.dirty = false;
        // With no stored record the method returns here, keeping refreshLayout's defaults and
        // skipping applyFlags and the volume update.
        if (dis == null) {
            return;
        }
        try {
            this.avatarValue = dis.readByte();
            this.choices = new int[this.slotCount];
            i = 0;
            while (i < this.slotCount) {
                this.choices[i] = dis.readByte();
                // Stored choices above 1 are read as 0.
                if (this.choices[i] > 1) {
                    this.choices[i] = 0;
                }
                ++i;
            }
            dis.close();
        } catch (Exception e) {
            // An unreadable record is deleted; values read before the failure stay, and flags and
            // volume are still applied.
            Database.deleteRecord("avatarShowName");
        }
        this.applyFlags();
        MidiPlayer.instance.setVolume(this.avatarValue / 10);
    }

    private void applyFlags() {
        if (GameCanvas.extendedAvatar) {
            // Without extendedAvatar showName keeps its previous value; the canvas layout is
            // rebuilt either way.
            AvatarPanel.showName = this.choices[3] == 1;
        }
        GameCanvas.instance.refreshLayout();
    }

    @Override
    public final void update() {
        super.update();
        // Codes 2 and 8 move the selection back and forward, 4 and 6 change the selected value;
        // one of them is handled per frame.
        if (GameCanvas.isKeyPressed(2)) {
            this.moveSelection(-1);
        } else if (GameCanvas.isKeyPressed(8)) {
            this.moveSelection(1);
        } else if (GameCanvas.isKeyPressed(4)) {
            this.adjustValue(-1);
        } else if (GameCanvas.isKeyPressed(6)) {
            this.adjustValue(1);
        }
        if (GameCanvas.pointerPressed && GameCanvas.hitTest(ItemList.getInstance().x, ItemList.getInstance().y, ItemList.getInstance().width, ItemList.getInstance().height)) {
            // The press is consumed so it is not handled again next frame.
            GameCanvas.pointerPressed = false;
            if (GameCanvas.hitTest(ItemList.getInstance().x, ItemList.getInstance().y, ItemList.getInstance().width, ItemList.getInstance().height)) {
                int item;
                int y = GameCanvas.pointerY - (ItemList.getInstance().y + ItemList.cursorColor + MainMenuScreen.layoutPadding);
                // Turns a visible row into a slot index: each disabled slot at or before it shifts
                // the index by one. With slot 1 disabled, a tap on row 1 gives item 1, enabled[1]
                // is false, so item becomes 2.
                int lastItem = item = y / this.rowHeight;
                while (lastItem >= 0) {
                    if (!this.enabled[lastItem]) {
                        ++item;
                    }
                    --lastItem;
                }
                // Tapping the row already selected changes its value: a slot at 1 goes down, any
                // other up; on slot 2 this moves avatarValue by 10.
                if (item == this.selectedIndex) {
                    if (this.choices[this.selectedIndex] == 1) {
                        this.adjustValue(-1);
                    } else {
                        this.adjustValue(1);
                    }
                }
                this.selectedIndex = item;
                // Taps below the last row land on the last slot.
                if (this.selectedIndex >= this.slotCount) {
                    this.selectedIndex = this.slotCount - 1;
                }
            }
        }
    }

    /**
     * Steps by v and wraps at both ends; if the slot reached is disabled it repeats with a single
     * step the same way. Called with 1 or -1, and needs at least one enabled slot to stop.
     */
    private void moveSelection(int v) {
        this.selectedIndex += v;
        if (this.selectedIndex < 0) {
            this.selectedIndex = this.slotCount - 1;
        }
        if (this.selectedIndex >= this.slotCount) {
            this.selectedIndex = 0;
        }
        if (this.enabled[this.selectedIndex]) {
            return;
        }
        this.moveSelection(v / MathUtil.abs(v));
    }

    private void adjustValue(int v) {
        // Slot 2 wraps: 0 minus 10 gives 100, 100 plus 10 gives 0. Other slots flip between 0 and
        // 1 whatever v is.
        if (this.selectedIndex == 2) {
            this.avatarValue += v * 10;
            if (this.avatarValue < 0) {
                this.avatarValue = 100;
            }
            if (this.avatarValue > 100) {
                this.avatarValue = 0;
            }
        } else if (this.choices[this.selectedIndex] == 0) {
            this.choices[this.selectedIndex] = 1;
        } else {
            this.choices[this.selectedIndex] = 0;
        }
    }

    @Override
    public final void onHide() {
        this.child.onHide();
        // Each call moves scrollOffset halfway to 0, e.g. 320, 160, 80; the arithmetic shift
        // rounds down, so 1 becomes 0 and the slide always ends.
        if (this.scrollOffset != 0) {
            this.scrollOffset += (0 - this.scrollOffset >> 1);
            if (this.scrollOffset < 0) {
                this.scrollOffset = 0;
            }
        }
    }

    @Override
    public final void render(Graphics g) {
        this.child.paintOverlay(g);
        this.paintOverlay(g);
        super.render(g);
    }

    @Override
    public final void paintOverlay(Graphics g) {
        // Clears any translation child left, then offsets by scrollOffset so the whole panel
        // slides with it.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(0, this.scrollOffset);
        ItemList.getInstance().paint(g);
        // Origin moves to the first row: 65 left of the screen centre, below the header and
        // padding.
        g.translate(GameCanvas.centerX - 65, ItemList.getInstance().y + ItemList.cursorColor + MainMenuScreen.layoutPadding);
        if (this.frameCounter >= 4) {
            this.frameCounter = 0;
        }
        int top = -MainMenuScreen.lineHeight / 2 + this.rowHeight / 2;
        int offsetY = 0;
        // Only enabled slots get a row, so rows stay contiguous; each shows column 2 of its option
        // entry as label and the entry chosen by choices[i] as value.
        for (int i = 0; i < this.slotCount; ++i) {
            if (!this.enabled[i]) continue;
            GameCanvas.font.drawText(g, Strings.optionTable[i][2], -50 * (MainMenuScreen.uiScale - 1), offsetY + top, 0);
            GameCanvas.font.drawText(g, Strings.optionTable[i][this.choices[i]], 52 + 50 * MainMenuScreen.uiScale, offsetY + top - 1, 2);
            int highlight = 0;
            int boxWidth = 0;
            // The frame grows with the value text and layoutMode but never below 25 * uiScale; its
            // two end tiles sit half that width either side of the value.
            if ((boxWidth = 10 + GameCanvas.font.measureWidth(Strings.optionTable[i][this.choices[i]]) + 15 * (GameCanvas.layoutMode + 1) + ItemList.frames.width) < 25 * MainMenuScreen.uiScale) {
                boxWidth = 25 * MainMenuScreen.uiScale;
            }
            if (i == this.selectedIndex) {
                highlight = 1;
            }
            ItemList.frames.drawTile(highlight, 52 + 50 * MainMenuScreen.uiScale - boxWidth / 2, offsetY + top + MainMenuScreen.lineHeight / 2 - ItemList.frames.tileSize / 2, 0, g);
            ItemList.frames.drawTile(highlight, 52 + 50 * MainMenuScreen.uiScale + boxWidth / 2 - ItemList.frames.width, offsetY + top + MainMenuScreen.lineHeight / 2 - ItemList.frames.tileSize / 2, 2, g);
            offsetY += this.rowHeight;
        }
        // avatarValue is drawn on the third row, which is slot 2 when slots 0 to 2 are enabled, as
        // refreshLayout sets them.
        GameCanvas.font.drawText(g, String.valueOf(this.avatarValue), 52 + 50 * MainMenuScreen.uiScale, 2 * this.rowHeight + top, 2);
        ++this.frameCounter;
    }

    static {
        AvatarPanel.dirty = false;
        AvatarPanel.showName = false;
        instance = null;
    }
}
