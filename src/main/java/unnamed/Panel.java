package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Text input field: a framed box with the text and a caret. The number keys type
 * letters by multi-tap (digits in numeric mode), other printable key codes are typed as they are,
 * left and right move the caret, and the clear item deletes the character before the caret.
 */
public final class Panel {
    /** Input modes given to setCount; 2 (the house's name and message) types as ANY does. */
    public static final int ANY = 0, NUMERIC = 1, PASSWORD = 3;
    /** Letters of the keys 0 to 9, in multi-tap order. */
    private static final String[] KEY_CHARS = {" 0", ".,?!@-_/1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
    /** Ticks after which a multi-tap letter is kept and the next press starts a new one. */
    private static final int TAP_TICKS = 12;

    /** Cleared while the top-left tap hides the interface (MainMenuScreen); no panel is drawn then. */
    public static boolean visible = true;

    public int x;
    public int y;
    public int width;
    public int height;
    public boolean editable;
    /** When set the caret blinks; when cleared it stays on. */
    public boolean animated = true;

    private String text = "";
    private int caret;
    private int mode = ANY;
    private int maxLines = 1;
    private boolean focused;
    private int lastKey = -1;
    private int tapIndex;
    private int tapTimer;
    private int blink;
    private final MenuItem clearItem;

    public Panel() {
        this.width = 100;
        this.clearItem = new MenuItem("Xóa", new PollAction(this));
        updateHeight();
    }

    /** True when the clear item has something to delete. */
    public static boolean isReady(Panel panel) {
        // Looks at the caret, not the text: with text present and the caret at 0 this is false
        // while hasSelection is true.
        return panel.caret > 0;
    }

    /** Deletes the character before the caret; the clear item runs this. */
    public final void submit() {
        if (this.caret > 0) {
            // Example: "abc" with the caret at 2 becomes "ac" with the caret at 1.
            this.text = this.text.substring(0, this.caret - 1) + this.text.substring(this.caret);
            this.caret--;
        }
        // Any edit ends a pending multi-tap, so the next digit starts a new letter.
        this.lastKey = -1;
    }

    /** The soft-key item that deletes one character. */
    public final MenuItem getItem() {
        return this.clearItem;
    }

    /** True while there is text to delete. */
    public final boolean hasSelection() {
        return this.text.length() > 0;
    }

    public final void setText(String s) {
        this.text = s;
        // The caret goes to the end of the new text.
        this.caret = s.length();
        this.lastKey = -1;
    }

    public final String getText() {
        return this.text;
    }

    /** Sets the input mode: ANY, NUMERIC or PASSWORD. */
    public final void setCount(int mode) {
        this.mode = mode;
    }

    public final void setMaxLines(int lines) {
        this.maxLines = lines;
        updateHeight();
    }

    public final void setEditable(boolean editable) {
        this.editable = editable;
    }

    public final void setFocused(boolean focused) {
        this.focused = focused;
        this.lastKey = -1;
    }

    public final boolean isFocused() {
        return this.focused;
    }

    /** Puts the caret before the character at index, kept inside the text. */
    public final void moveCursor(int index) {
        // Example: with a 3-character text, index 5 becomes 3 and -1 becomes 0.
        this.caret = index < 0 ? 0 : (index > this.text.length() ? this.text.length() : index);
        this.lastKey = -1;
    }

    /** Ends a pending multi-tap letter, so it stays as typed when the owner is left. */
    public final void hide() {
        this.lastKey = -1;
        this.tapTimer = 0;
    }

    /** Height for maxLines lines of text plus the frame. */
    public final void updateHeight() {
        // The 8 px leave the 4 px inset that paint uses above and below the text.
        this.height = this.maxLines * MainMenuScreen.lineHeight + 8;
    }

    /** Handles a raw key code; the owner passes keys only to the panel that takes them. */
    public final void handleKey(int key) {
        // Both -8 and 8 delete one character.
        if (key == -8 || key == 8) {
            submit();
        } else if (key == -3) {
            moveCursor(this.caret - 1);
        } else if (key == -4) {
            moveCursor(this.caret + 1);
        } else if (key >= '0' && key <= '9') {
            // In numeric mode the digit is inserted as it is, with no multi-tap.
            if (this.mode == NUMERIC) {
                insert((char) key);
                return;
            }
            String chars = KEY_CHARS[key - '0'];
            // The caret > 0 check keeps the substring below in range.
            if (key == this.lastKey && this.tapTimer > 0 && this.caret > 0) {
                // The same key again within the time replaces the letter just typed by the next one.
                this.tapIndex = (this.tapIndex + 1) % chars.length();
                // Example: key 2 cycles a, b, c, 2 and then back to a.
                this.text = this.text.substring(0, this.caret - 1) + chars.charAt(this.tapIndex) + this.text.substring(this.caret);
            } else {
                this.tapIndex = 0;
                insert(chars.charAt(0));
            }
            // These are set after insert, because insert clears lastKey.
            this.lastKey = key;
            this.tapTimer = TAP_TICKS;
        } else if (key >= 32 && this.mode != NUMERIC) {
            insert((char) key);
        }
    }

    private void insert(char c) {
        this.text = this.text.substring(0, this.caret) + c + this.text.substring(this.caret);
        this.caret++;
        this.lastKey = -1;
    }

    /** Runs once a frame: the caret blink and the multi-tap time. */
    public final void tick() {
        this.blink++;
        // When the time runs out, the same key starts a new letter.
        if (this.tapTimer > 0 && --this.tapTimer == 0) {
            this.lastKey = -1;
        }
    }

    public final void paint(Graphics g) {
        if (!visible) {
            return;
        }
        g.setColor(0xFFFFFF);
        g.fillRect(this.x, this.y, this.width, this.height);
        g.setColor(this.focused ? 0xFF8800 : 0x808080);
        g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
        String shown = this.text;
        // Password mode shows one star per character, and the caret offset below is measured on
        // the stars.
        if (this.mode == PASSWORD) {
            StringBuffer stars = new StringBuffer();
            for (int i = 0; i < this.text.length(); i++) {
                stars.append('*');
            }
            shown = stars.toString();
        }
        int left = this.x + 4;
        int top = this.y + 4;
        int caretX;
        int caretY = top;
        if (this.maxLines > 1) {
            String[] lines = GameCanvas.font.wrapText(shown, this.width - 8);
            for (int i = 0; i < lines.length && i < this.maxLines; i++) {
                GameCanvas.font.drawText(g, lines[i], left, top + i * MainMenuScreen.lineHeight, 0);
            }
            // The caret sits at the end of the last line drawn.
            int last = lines.length == 0 ? 0 : Math.min(lines.length, this.maxLines) - 1;
            caretX = left + (lines.length == 0 ? 0 : GameCanvas.font.measureWidth(lines[last]));
            caretY = top + last * MainMenuScreen.lineHeight;
        } else {
            // A text wider than the box scrolls so the caret stays in view.
            int caretOffset = GameCanvas.font.measureWidth(shown.substring(0, this.caret));
            // Example: with width 100 and the caret at 120 px, shift is 30, so the caret is drawn
            // at left + 90.
            int shift = caretOffset > this.width - 10 ? caretOffset - (this.width - 10) : 0;
            g.setClip(this.x + 2, this.y, this.width - 4, this.height);
            GameCanvas.font.drawText(g, shown, left - shift, top, 0);
            // The clip goes back to the full screen so later painting is not cut to the box.
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            caretX = left + caretOffset - shift;
        }
        // When blinking, the caret shows for 4 ticks and hides for 4.
        if (this.focused && (!this.animated || (this.blink / 4) % 2 == 0)) {
            g.setColor(0);
            g.drawLine(caretX, caretY, caretX, caretY + MainMenuScreen.lineHeight - 2);
        }
    }
}
