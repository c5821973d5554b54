package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's one Canvas. A thread runs the frame loop at about 20 frames a second: each frame the
 * open dialog (or else the open list, or else the current screen) reads the input state, the
 * current screen gets its per-frame tick (onHide), and the canvas repaints. Key and pointer events
 * only record state (pressed, held, released, pointer position) that the screens read in update().
 *
 * Key indices follow the number pad: 0-9 the digits (2 up, 4 left, 6 right, 8 down, 5 fire), 10
 * star, 11 pound, 12 left soft key, 13 right soft key, 14 clear.
 */
public final class GameCanvas extends BaseCanvas implements Runnable {

    public static GameCanvas instance;

    // ---- screens and dialogs ----
    /** The screen that is updated and painted each frame. */
    public static GameScreen currentScreen;
    /** The open dialog (message, input, option popup, text panel); null when none is open. */
    public static BaseScreen popup;
    /** The open pop-up menu list; null when none is open. */
    public static ScrollList currentList;
    /** The story or tutorial overlay drawn over the current screen. */
    public static StoryScreen storyScreen;
    /** The input dialog: a message with a text box and OK / close. */
    public static MessagePopup messagePopup;
    /** The option dialog: a message with an option strip or a progress spinner. */
    public static PopupMenu popupMenu;
    /** A panel screen opened over the current screen (options, editors); it takes the input while open. */
    public static MainMenuScreen activeScreen;
    /** The input dialog last opened through InputDialog. */
    public static MessagePopup lastPopup;
    /** Draws the two choices of the start screen. */
    public static CardBoard cardBoard = new CardBoard();
    /** Ready-made items for menus: close the dialog, go back, cancel. */
    public static MenuItem closeItem;
    public static MenuItem backItem;
    public static MenuItem cancelItem;
    /** Events queued by the avatar for the game menu. */
    public static Vector eventList = new Vector();
    /** Floating texts and icons (gains, damage) drawn by paintEffects. */
    public static Vector floatingTexts = new Vector();

    // ---- frame counting ----
    public static int frameCount;
    /** 0 before the game menu was first shown, 1 after it. */
    public static int initState;
    /** While positive, the screen is covered and the map sprites are not drawn. */
    public static int fadeCount;
    /** While positive, the story hint is shown every frame in the alternate colour. */
    public static int hintTimer;
    /** Vertical shift of the story panel. */
    public static int panelOffset;

    // ---- game flags kept for the screens ----
    /** The tutorial story runs (new player). */
    public static boolean storyEnabled;
    public static boolean dialogOpen;
    public static boolean arrowsVisible;
    public static boolean cursorVisible;
    /** Set when the player asked to start a match. */
    public static boolean startRequested;
    /** The avatar panel offers the fourth (name) option. */
    public static boolean extendedAvatar;
    /** Set to 1 when the house or the city changed and must be saved. */
    public static int dirtyFlag;
    /** 0 while the city map loads, 1 when it is ready. */
    public static int loadingState;
    /** The room screen's pending command. */
    public static int pendingAction;
    /** A pointer move over the grid screen's tabs waits to be handled. */
    public static boolean hasPendingMove;
    /** Height of the panel over the map while fadeCount runs. */
    public static int overlayHeight;

    // ---- screen size and layout ----
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int halfHeight;
    /** Height above the soft-key bar. */
    public static int viewHeight;
    /** Height of the soft-key bar at the bottom. */
    public static int bottomBarHeight;
    /** Height of a list's title bar. */
    public static int titleHeight;
    /** 0 for a small key phone, 1 for a touch screen, 2 for a large touch screen (scaled by 2). */
    public static int layoutMode;
    /** Smallest area the weather effects cover. */
    public static int minWidth = 176;
    public static int minHeight = 208;
    /** The three soft-key slots; y is the top of the soft-key bar. */
    public static Coord[] barSlots = new Coord[]{new Coord(), new Coord(), new Coord()};
    /** Where the version or server address is written (z is the text anchor). */
    public static Coord versionPosition = new Coord();
    /** Set by a list that must have the layout rebuilt before it is shown. */
    public static boolean needsLayout;

    // ---- text drawing ----
    public static TextFormatter font;
    public static TextFormatter smallFont;
    public static TextFormatter titleFont;
    public static TextFormatter numberFont;
    public static TextFormatter nameFormatter;
    public static TextFormatter firstColorFormatter;
    public static TextFormatter secondColorFormatter;
    public static TextFormatter hintFormatter;
    public static TextFormatter altHintFormatter;
    /** Draws panels, frames and the soft-key bar. */
    public static Painter painter = new Painter();
    /** Draws cards (PositionTween). */
    public static CardPainter tweenRenderer = new CardPainter();
    /** Draws the map tiles and objects. */
    public static MapView mapView = new MapView();
    /** The sky and ground behind the menus. */
    public static Backdrop backdrop = new Backdrop();
    /** Shared cursor for scrolled grids and lists. */
    public static ViewportCursor viewportCursor = new ViewportCursor();

    // ---- input ----
    public static boolean[] keyPressed = new boolean[20];
    public static boolean[] keyHeld = new boolean[20];
    public static boolean[] keyReleased = new boolean[20];
    public static boolean pointerPressed;
    public static boolean pointerHeld;
    public static boolean pointerReleased;
    /** Set once a held pointer has moved more than a few pixels. */
    public static boolean pointerDragged;
    public static int pointerX;
    public static int pointerY;
    public static int pressX;
    public static int pressY;
    /** While set, key and pointer events are ignored. */
    public static boolean inputLocked;
    /** Lets a held right soft key act again (MainMenuScreen). */
    public static boolean repeatMode;
    /** Cleared when a soft-key item is chosen (MainMenuScreen). */
    public static boolean menuActive;

    // ---- HUD notice ----
    private static String noticeText;
    private static int noticeTimer;
    private static String headerText;

    private boolean running;

    public GameCanvas() {
        instance = this;
        setFullScreenMode(true);
        // refreshLayout runs first because it sets MainMenuScreen.uiScale, which the spinner size
        // below reads.
        refreshLayout();
        closeItem = new MenuItem(Strings.close, -1);
        backItem = new MenuItem(Strings.back, -2);
        cancelItem = new MenuItem(Strings.cancel, -1);
        messagePopup = new MessagePopup();
        popupMenu = new PopupMenu();
        ItemList.borderColors = new int[]{Painter.FILL, Painter.BORDER, 0xFFFFE8, 0x806040};
        // 12 pixels a frame on uiScale 1, and 24 on the large layout.
        PopupMenu.spinner = makeSpinner(12 * MainMenuScreen.uiScale);
    }

    /** Eight frames of a ring of dots with one dot lit, each frame one step further round. */
    private static TileSheet makeSpinner(int size) {
        // The eight frames are stacked downward in one image, with frame f at y = f * size.
        Image image = Image.createImage(size, size * 8);
        Graphics g = image.getGraphics();
        g.setColor(0xFFF6D8);
        g.fillRect(0, 0, size, size * 8);
        // The radius keeps the 4-pixel dots, drawn 2 either side of their centre, inside the
        // frame.
        int r = size / 2 - 2;
        for (int frame = 0; frame < 8; frame++) {
            for (int dot = 0; dot < 8; dot++) {
                // The dots sit on the eight compass points: (1,0), (1,1), (0,1), ... scaled to the ring.
                int dx = dot % 4 == 2 ? 0 : (dot < 2 || dot == 7 ? 1 : -1);
                int dy = dot % 4 == 0 ? 0 : (dot < 4 ? 1 : -1);
                // Diagonal dots use 7/10 of the radius (about 1/√2) so all eight sit on the
                // circle. Size 12 gives r 4 and a diagonal step of 2.
                int d = dx != 0 && dy != 0 ? r * 7 / 10 : r;
                // Frame f lights dot f, so playing frames 0 to 7 turns the lit dot once round.
                g.setColor(dot == frame ? 0x8A5A2B : 0xD8C8A8);
                g.fillArc(size / 2 + dx * d - 2, frame * size + size / 2 + dy * d - 2, 4, 4, 0, 360);
            }
        }
        return new TileSheet(image, size, size);
    }

    /** Shows the splash screen and starts the frame loop. */
    public void start() {
        // Activated before the thread starts, so the splash is in place for the first frame.
        SplashScreen.getInstance().activate();
        this.running = true;
        new Thread(this).start();
    }

    public void run() {
        while (this.running) {
            long begin = System.currentTimeMillis();
            try {
                // The input handlers and drawContent are synchronized on this canvas too, so
                // events and painting never interleave with a frame.
                synchronized (this) {
                    frame();
                }
            } catch (Exception e) {
                // An exception ends only the current frame; the loop keeps running.
                e.printStackTrace();
            }
            // Outside the lock: serviceRepaints waits for drawContent, which needs the same lock,
            // so calling it while holding the lock would stall the loop.
            repaint();
            serviceRepaints();
            // a frame lasts the speed setting's milliseconds (MenuBuilder.limitValue, 50 unless set)
            long rest = MenuBuilder.limitValue - (System.currentTimeMillis() - begin);
            try {
                Thread.sleep(rest > 5 ? rest : 5);
            } catch (InterruptedException e) {
            }
        }
    }

    /** One frame: input goes to the open dialog, else the open list, else the current screen. */
    private void frame() {
        // Only one receiver gets the input each frame. An open panel (activeScreen) comes after
        // the list and before the screen.
        frameCount++;
        if (popup != null) {
            popup.update();
        } else if (currentList != null) {
            currentList.update();
        } else if (activeScreen != null) {
            activeScreen.update();
        } else if (currentScreen != null) {
            if (storyScreen != null) {
                storyScreen.update();
            }
            // An open chat input takes the soft keys; the screen under it only runs (onHide).
            if (ChatInputScreen.inputActive) {
                ChatInputScreen.getInstance().update();
            } else {
                currentScreen.update();
            }
        }
        if (currentList != null) {
            // The open list slides into place and scrolls.
            currentList.applyScrollPhysics();
        }
        if (currentScreen != null) {
            // Runs every frame, even while a dialog, list or panel has the input, so the screen
            // keeps animating under it.
            currentScreen.onHide();
        }
        // Walked from the end, so an entry removed during its own update does not make the loop
        // skip the next one.
        for (int i = floatingTexts.size() - 1; i >= 0; i--) {
            ((FloatingText) floatingTexts.elementAt(i)).update();
        }
        // At the default 50 ms, 60 frames are about three seconds (showText).
        if (noticeTimer > 0) {
            noticeTimer--;
        }
        // Pressed and released last exactly one frame; held stays until the key comes up.
        for (int i = 0; i < keyPressed.length; i++) {
            keyPressed[i] = false;
            keyReleased[i] = false;
        }
        pointerPressed = false;
        pointerReleased = false;
    }

    /**
     * Layers are painted bottom to top.
     */
    protected synchronized void drawContent(Graphics g) {
        if (currentScreen == null) {
            return;
        }
        currentScreen.render(g);
        // Each layer may leave a translation or clip behind, so paintOverlay after every layer
        // puts the next one back in screen coordinates.
        paintOverlay(g);
        // the weather and effects over the screen, under the story and the menus; the clock and
        // the bots' information over them
        AutoPlayer.drawOverlay(g);
        paintOverlay(g);
        AutoPlayer.getInstance().drawDebugInfo(g);
        paintOverlay(g);
        LoveEventManager.paintOverlay(g);
        paintOverlay(g);
        if (storyScreen != null) {
            storyScreen.render(g);
            paintOverlay(g);
        }
        if (activeScreen != null) {
            activeScreen.render(g);
            paintOverlay(g);
        }
        if (ChatInputScreen.inputActive) {
            ChatInputScreen.getInstance().render(g);
            paintOverlay(g);
        }
        if (currentList != null) {
            currentList.paint(g);
            paintOverlay(g);
        }
        if (popup != null) {
            popup.render(g);
            paintOverlay(g);
        }
    }

    // ---- layout ----

    public synchronized void sizeChanged(int w, int h) {
        refreshLayout();
    }

    /** Takes the canvas size and works out every size and font that depends on it. */
    public void refreshLayout() {
        screenWidth = getWidth();
        screenHeight = getHeight();
        centerX = screenWidth / 2;
        halfHeight = screenHeight / 2;
        // A width of 480 or more is layout 2 even without touch. From 240 to 479, layout 1 needs
        // pointer events, so a 360-wide screen without touch is layout 0.
        layoutMode = screenWidth >= 480 ? 2 : (screenWidth >= 240 && hasPointerEvents() ? 1 : 0);
        MainMenuScreen.uiScale = layoutMode == 2 ? 2 : 1;
        // Everything below depends on the font size, so the painters are rebuilt on each size
        // change.
        int size = layoutMode == 2 ? Font.SIZE_LARGE : (layoutMode == 1 ? Font.SIZE_MEDIUM : Font.SIZE_SMALL);
        // An outline of -1 means none; TextPainter draws the outline only for 0 and up.
        font = new TextPainter(size, Font.STYLE_PLAIN, 0x202020, -1);
        smallFont = new TextPainter(layoutMode == 2 ? Font.SIZE_MEDIUM : Font.SIZE_SMALL, Font.STYLE_PLAIN, 0x202020, -1);
        titleFont = new TextPainter(size, Font.STYLE_BOLD, 0x5A2D0C, -1);
        numberFont = new TextPainter(size, Font.STYLE_BOLD, 0xFFFF00, 0x000000);
        nameFormatter = new TextPainter(size, Font.STYLE_PLAIN, 0xFFFFFF, 0x000000);
        firstColorFormatter = new TextPainter(size, Font.STYLE_BOLD, 0xFFFFFF, 0x000000);
        secondColorFormatter = new TextPainter(size, Font.STYLE_BOLD, 0xFF4040, 0x000000);
        hintFormatter = new TextPainter(size, Font.STYLE_BOLD, 0xFFFFFF, 0x000000);
        altHintFormatter = new TextPainter(size, Font.STYLE_BOLD, 0xFFD000, 0x000000);
        int line = font.getLineHeight();
        // These are stored as bytes, so heights above 127 would wrap.
        MainMenuScreen.lineHeight = (byte) line;
        MainMenuScreen.fontHeight = (byte) smallFont.getLineHeight();
        MainMenuScreen.padding = line / 2 + 4 * MainMenuScreen.uiScale;
        MainMenuScreen.buttonSize = (byte) (line + 2);
        MainMenuScreen.iconSize = (byte) (line + 2);
        MainMenuScreen.borderSize = (byte) 2;
        MainMenuScreen.layoutPadding = 4 * MainMenuScreen.uiScale;
        MainMenuScreen.gapSize = 2 * MainMenuScreen.uiScale;
        GameScreen.originX = screenWidth / 3;
        // On touch layouts the soft-key bar uses this same height.
        GameScreen.originY = line + (layoutMode == 0 ? 4 : 12 * MainMenuScreen.uiScale);
        titleHeight = line + 8;
        bottomBarHeight = layoutMode == 0 ? MainMenuScreen.iconSize + 5 : GameScreen.originY;
        viewHeight = screenHeight - bottomBarHeight;
        // The bar is split into equal thirds: width 240 gives slots at 0, 80 and 160, all with y
        // at the top of the bar.
        for (int i = 0; i < 3; i++) {
            barSlots[i].x = i * screenWidth / 3;
            barSlots[i].y = screenHeight - bottomBarHeight;
        }
        // Two pixels in from the right edge; z 1 is TextPainter's right anchor.
        versionPosition.x = screenWidth - 2;
        versionPosition.y = 2;
        versionPosition.z = 1;
        needsLayout = false;
    }

    // ---- input events ----

    /** Index of a key code in the key arrays, or -1. */
    private int keyIndex(int keyCode) {
        // Codes -6, -7 and -8 map to the left soft key, the right soft key and clear (12, 13, 14).
        if (keyCode == -6) {
            return 12;
        }
        if (keyCode == -7) {
            return 13;
        }
        if (keyCode == -8) {
            return 14;
        }
        // Digits are taken before game actions, so on a phone where 2 is also UP both give index
        // 2.
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            return keyCode - Canvas.KEY_NUM0;
        }
        if (keyCode == Canvas.KEY_STAR) {
            return 10;
        }
        if (keyCode == Canvas.KEY_POUND) {
            return 11;
        }
        int action = 0;
        try {
            // getGameAction throws IllegalArgumentException for a code it does not know. action
            // then stays 0, which matches no case, so the result is -1.
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
        }
        switch (action) {
            case Canvas.UP:
                return 2;
            case Canvas.DOWN:
                return 8;
            case Canvas.LEFT:
                return 4;
            case Canvas.RIGHT:
                return 6;
            case Canvas.FIRE:
                return 5;
        }
        return -1;
    }

    protected synchronized void onKeyPressed(int keyCode) {
        // Presses are dropped while locked but releases are not, so a key held when the lock began
        // can still come up.
        if (inputLocked) {
            return;
        }
        int k = keyIndex(keyCode);
        if (k >= 0) {
            keyPressed[k] = true;
            keyHeld[k] = true;
        }
        // The raw code goes to the top receiver even when it has no index (-1).
        MainMenuScreen target = popup != null ? popup : (activeScreen != null ? activeScreen : currentScreen);
        if (target != null) {
            target.onKey(keyCode);
        }
    }

    protected synchronized void onKeyReleased(int keyCode) {
        int k = keyIndex(keyCode);
        if (k >= 0) {
            keyHeld[k] = false;
            keyReleased[k] = true;
        }
    }

    protected synchronized void onPress(int x, int y) {
        if (inputLocked) {
            return;
        }
        // The press point is kept for the drag test and for dragDeltaX/Y.
        pointerX = pressX = x;
        pointerY = pressY = y;
        pointerPressed = true;
        pointerHeld = true;
        pointerDragged = false;
    }

    protected synchronized void onDrag(int x, int y) {
        pointerX = x;
        pointerY = y;
        // More than 5 pixels on either axis counts as a drag; the flag stays set until the next
        // press or clearInput.
        if (Math.abs(x - pressX) > 5 || Math.abs(y - pressY) > 5) {
            pointerDragged = true;
        }
    }

    protected synchronized void onRelease(int x, int y) {
        pointerX = x;
        pointerY = y;
        pointerHeld = false;
        // pointerReleased lasts one frame, and pointerX/Y keep the release point.
        pointerReleased = true;
    }

    /** Presses a key as if from the keypad (used by the automatic helpers). */
    public void press(int keyCode) {
        onKeyPressed(keyCode);
    }

    public void release(int keyCode) {
        onKeyReleased(keyCode);
    }

    /** 1 when the device has a touch screen, 0 for keys only. */
    public int getState() {
        return hasPointerEvents() ? 1 : 0;
    }

    /** Presses and releases the number key of a slot. */
    public void selectSlot(int slot) {
        // Only the last digit counts: slot 12 uses key 2.
        press(Canvas.KEY_NUM0 + slot % 10);
    }

    public void pulseSlot(int slot) {
        release(Canvas.KEY_NUM0 + slot % 10);
    }

    /** The time in tenths of a second. */
    public static long clock() {
        // Differences are in tenths, so 30 means three seconds.
        return System.currentTimeMillis() / 100;
    }

    public static boolean isKeyPressed(int key) {
        // True only in the frame the press arrived, since frame() clears it at its end.
        return keyPressed[key];
    }

    public static boolean isKeyHeld(int key) {
        return keyHeld[key];
    }

    /** Forgets every key and pointer state, so one press cannot act twice. */
    public static void clearInput() {
        // keyHeld is cleared too, so a key that is still down acts again only after a new press.
        for (int i = 0; i < keyPressed.length; i++) {
            keyPressed[i] = false;
            keyHeld[i] = false;
            keyReleased[i] = false;
        }
        pointerPressed = false;
        pointerReleased = false;
        pointerDragged = false;
    }

    /** A server's text that the bots let through (AutoPlayer.handleServerMessage, CommandThread.sendMessage): shown. */
    public static void handleCommand(String text) {
        showText(text);
    }

    /** The keys and the pointer act again (the wheel's own result has come). */
    public static void lockInput() {
        inputLocked = false;
    }

    /** The keys and the pointer wait (the wheel's spin is sent). */
    public static void unlockInput() {
        inputLocked = true;
    }

    /** Drag distance since the press, positive when the pointer moved left. */
    public static int dragDeltaX() {
        // Pressed at 100 and now at 70 gives 30.
        return pressX - pointerX;
    }

    /** Drag distance since the press, positive when the pointer moved up. */
    public static int dragDeltaY() {
        return pressY - pointerY;
    }

    /** Whether the pointer is inside the rectangle. */
    public static boolean hitTest(int x, int y, int w, int h) {
        // Left and top edges count as inside, right and bottom as outside: a 10-wide rectangle at
        // x 0 takes 0 to 9.
        return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
    }

    // ---- painting helpers ----

    /** Undoes any translation and clip, so drawing is in screen coordinates again. */
    public static void paintOverlay(Graphics g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /** Draws the floating texts and icons in the current translation. */
    public static void paintEffects(Graphics g) {
        for (int i = 0; i < floatingTexts.size(); i++) {
            ((FloatingText) floatingTexts.elementAt(i)).paint(g);
        }
    }

    /** Draws the header and the passing notice over everything. */
    public static void paintHud(Graphics g) {
        // The translation is reset first, so the header and notice sit in screen coordinates
        // whatever was drawn before.
        paintOverlay(g);
        if (headerText != null) {
            smallFont.drawText(g, headerText, centerX, 2, 2);
        }
        if (noticeTimer > 0 && noticeText != null) {
            int w = font.measureWidth(noticeText) + 10;
            int h = font.getLineHeight() + 6;
            painter.drawPanel(g, centerX - w / 2, titleHeight, w, h, 0);
            font.drawText(g, noticeText, centerX, titleHeight + 3, 2);
        }
    }

    public static void repaintAll() {
        instance.repaint();
    }

    // ---- dialogs and menus ----

    /** A message with one item that closes it. */
    public static void showMessage(String text) {
        popupMenu.open(text, closeItem, null);
    }

    /** A message whose one item sends the command to the target screen (onPointerMoved). */
    public static void showMessage(String text, int command, MainMenuScreen target) {
        popupMenu.open(text, new MenuItem(Strings.ok, command, target), null);
    }

    /** A short notice shown over the screen for about three seconds, without a dialog. */
    public static void showText(String text) {
        noticeText = text;
        noticeTimer = 60;
    }

    /** A text over the HUD, kept until replaced. */
    public static void setHeader(String text) {
        headerText = text;
    }

    /** A wait message with the spinner and no items. */
    public static void showStatus(String text) {
        popupMenu.open(text, null, null);
        popupMenu.setProgress(true);
    }

    /** A question: yes runs the action, no closes. */
    public static void showConfirm(String text, Action action) {
        Vector options = new Vector();
        options.addElement(new MenuItem(Strings.yesLabel, action));
        options.addElement(new MenuItem(Strings.noLabel, -1));
        popupMenu.open(text, null, options);
    }

    /** A question: yes sends the command to the target screen (onPointerMoved), no closes. */
    public static void showConfirm(String text, int command, MainMenuScreen target) {
        Vector options = new Vector();
        options.addElement(new MenuItem(Strings.yesLabel, command, target));
        options.addElement(new MenuItem(Strings.noLabel, -1));
        popupMenu.open(text, null, options);
    }

    /** A question: yes sends the command to the current screen, no closes. */
    public static void showConfirm(String text, int command) {
        Vector options = new Vector();
        options.addElement(new MenuItem(Strings.yesLabel, command));
        options.addElement(new MenuItem(Strings.noLabel, -1));
        popupMenu.open(text, null, options);
    }

    /** A menu: the title with its items to step through. */
    public static void showMenu(String title, Vector items) {
        popupMenu.open(title, null, items);
    }

    /** A price question: pay with coins, pay with gems, or cancel. */
    public static void showPurchase(int coins, int gems, Action coinAction, Action gemAction, Action cancelAction) {
        Vector options = new Vector();
        // A zero price leaves its option out. Cancel is always last, and the shared cancelItem is
        // used when no cancel action is given.
        if (coins > 0) {
            options.addElement(new MenuItem(formatPrice(coins, 0, false), coinAction));
        }
        if (gems > 0) {
            options.addElement(new MenuItem(formatPrice(0, gems, false), gemAction));
        }
        options.addElement(cancelAction != null ? new MenuItem(Strings.cancel, cancelAction) : cancelItem);
        // The title shows both prices: 500 coins and 0 gems read "500" followed by the coin
        // suffix.
        popupMenu.open(formatPrice(coins, gems, false), null, options);
    }

    /**
     * The choices for a house item: its price, then buy it where the cursor is, buy it into the
     * house's store (the last byte of the buy, 1 or 2), or close.
     */
    public static void openPrompt(int price, int priceType, Action buyAction, Action storeAction, Action closeAction) {
        Vector options = new Vector();
        options.addElement(new MenuItem(Strings.labelBuy, buyAction));
        options.addElement(new MenuItem(Strings.labelBuyToStore, storeAction));
        options.addElement(new MenuItem(Strings.closeLabel, closeAction));
        // priceType 0 puts the price in coins and any other value puts it in gems. showZero makes
        // a free item read as 0 coins.
        popupMenu.open(formatPrice(priceType == 0 ? price : 0, priceType == 0 ? 0 : price, true), null, options);
    }

    /** Closes the open dialog; a wait message's spinner (the busy flag the menus check) ends with it. */
    public static void closeDialog() {
        // Only the dialog closes; an open list or panel stays open (see closeAll).
        popup = null;
        popupMenu.animating = false;
    }

    /** Closes the open dialog, the open menu list and the open panel. */
    public static void closeAll() {
        popup = null;
        popupMenu.animating = false;
        currentList = null;
        activeScreen = null;
    }

    /** Closes everything open and clears the input, before a new screen is shown. */
    public static void resetDisplay() {
        closeAll();
        clearInput();
    }

    /** Leaves the current screen for the game menu. */
    public static void returnToMenu() {
        closeAll();
        GameMenu.getInstance().activate();
    }

    // ---- resources ----

    /**
     * The image stored under the given resource name, or null. The name is used as it is given;
     * the second argument is not applied to it.
     */
    public static Image loadImage(String name, int shift) {
        try {
            // Any failure, a missing resource included, gives null.
            return Image.createImage(name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The bytes of the resource with the given name, or null. The name is used as it is given;
     * the second argument is not applied to it.
     */
    public static Object loadTable(String name, int shift) {
        java.io.InputStream in = GameCanvas.class.getResourceAsStream(name);
        if (in == null) {
            return null;
        }
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            int b;
            // Read one byte at a time into a growing buffer, because the length is not known
            // ahead.
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            in.close();
            return out.toByteArray();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    // ---- floating texts ----

    public static void showFloatingText(String text, int x, int y, int colorIndex, int delay) {
        floatingTexts.addElement(new FloatingText(x, y, text, 0, colorIndex, delay));
    }

    public static void showValueAt(int value, int x, int y, int delay) {
        floatingTexts.addElement(new FloatingText(x, y, value, 0, null, delay, -1, -1));
    }

    public static void showImageGain(int value, int x, int y, Image image, int delay) {
        floatingTexts.addElement(new FloatingText(x, y, value, 0, image, delay, -1, -1));
    }

    public static void showIconGain(int value, int x, int y, int iconId) {
        floatingTexts.addElement(new FloatingText(x, y, value, 0, null, 0, iconId, -1));
    }

    // ---- number and money texts ----

    /** Groups the digits by three with dots: 1234567 gives "1.234.567". */
    public static String formatNumber(int value) {
        // 1234567 has 7 digits, so a dot goes before positions 1 and 4, where 7 - i is a multiple
        // of 3.
        String digits = String.valueOf(Math.abs(value));
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                sb.append('.');
            }
            sb.append(digits.charAt(i));
        }
        // The sign is put back in front: -1500 gives "-1.500".
        return value < 0 ? "-" + sb.toString() : sb.toString();
    }

    /** Coins and gems as text, e.g. "1.000 xu - 5 lượng"; with showZero a zero price reads "0 xu". */
    public static String formatPrice(int coins, int gems, boolean showZero) {
        StringBuffer sb = new StringBuffer();
        // Coins are written when they are not zero, or when both are zero and showZero is set; (0,
        // 0, false) gives "".
        if (coins != 0 || gems == 0 && showZero) {
            sb.append(formatNumber(coins)).append(Strings.coinsSuffix);
        }
        if (gems != 0) {
            // The separator goes only between two parts: (1000, 5) gives "1.000", the coin suffix,
            // " - ", "5" and the gem suffix.
            if (sb.length() > 0) {
                sb.append(" - ");
            }
            sb.append(formatNumber(gems)).append(Strings.gemsSuffix);
        }
        return sb.toString();
    }

    // =====================================================================
    // Drawing helpers
    // =====================================================================

    /** Text in one lcdui font and colour, with an optional one-pixel outline. Anchor 0 is left, 1 right, 2 centre. */
    static final class TextPainter implements TextFormatter {
        private final Font font;
        private final int color;
        private final int outline;

        TextPainter(int size, int style, int color, int outline) {
            this.font = Font.getFont(Font.FACE_SYSTEM, style, size);
            this.color = color;
            this.outline = outline;
        }

        public void drawText(Graphics g, String s, int x, int y, int anchor) {
            if (s == null) {
                return;
            }
            // Any anchor other than 0 or 1 centres the text.
            int a = anchor == 1 ? Graphics.RIGHT | Graphics.TOP : (anchor == 0 ? Graphics.LEFT | Graphics.TOP : Graphics.HCENTER | Graphics.TOP);
            g.setFont(this.font);
            // The outline is four copies one pixel off in each direction, drawn first so the text
            // lies over it.
            if (this.outline >= 0) {
                g.setColor(this.outline);
                g.drawString(s, x - 1, y, a);
                g.drawString(s, x + 1, y, a);
                g.drawString(s, x, y - 1, a);
                g.drawString(s, x, y + 1, a);
            }
            g.setColor(this.color);
            g.drawString(s, x, y, a);
        }

        public int measureWidth(String s) {
            return this.font.stringWidth(s);
        }

        public String[] wrapText(String input, int maxWidth) {
            Vector lines = splitLines(input, maxWidth);
            String[] out = new String[lines.size()];
            lines.copyInto(out);
            return out;
        }

        /** Breaks at spaces and at '\n'; a word wider than the width is cut by characters. */
        public Vector splitLines(String input, int maxWidth) {
            Vector lines = new Vector();
            // Every paragraph adds at least one line, an empty one included: "a\n\nb" gives three
            // lines.
            String[] paragraphs = splitByToken(input, "\n");
            for (int p = 0; p < paragraphs.length; p++) {
                String line = "";
                String[] words = splitByToken(paragraphs[p], " ");
                for (int i = 0; i < words.length; i++) {
                    String word = words[i];
                    String tryLine = line.length() == 0 ? word : line + " " + word;
                    if (this.font.stringWidth(tryLine) <= maxWidth) {
                        line = tryLine;
                        continue;
                    }
                    // A line is flushed only when it holds something, so an overlong first word
                    // does not leave an empty line.
                    if (line.length() > 0) {
                        lines.addElement(line);
                    }
                    // Each cut piece holds at least one character, so the loop always advances; a
                    // single character wider than the width stays whole.
                    while (word.length() > 1 && this.font.stringWidth(word) > maxWidth) {
                        int n = word.length() - 1;
                        while (n > 1 && this.font.stringWidth(word.substring(0, n)) > maxWidth) {
                            n--;
                        }
                        lines.addElement(word.substring(0, n));
                        word = word.substring(n);
                    }
                    // The rest of the word starts the next line and may take more words.
                    line = word;
                }
                lines.addElement(line);
            }
            return lines;
        }

        public String replaceToken(String input, String delimiter, String replacement) {
            StringBuffer sb = new StringBuffer();
            int from = 0;
            int at;
            // The delimiter must not be empty, because indexOf would then match at from every time
            // and from would never advance.
            while ((at = input.indexOf(delimiter, from)) != -1) {
                sb.append(input.substring(from, at)).append(replacement);
                from = at + delimiter.length();
            }
            return sb.append(input.substring(from)).toString();
        }

        public String[] splitByToken(String input, String delimiter) {
            Vector parts = new Vector();
            int from = 0;
            int at;
            // The same rule on the delimiter holds here. Empty parts are kept: "a,,b," gives "a",
            // "", "b", "".
            while ((at = input.indexOf(delimiter, from)) != -1) {
                parts.addElement(input.substring(from, at));
                from = at + delimiter.length();
            }
            parts.addElement(input.substring(from));
            String[] out = new String[parts.size()];
            parts.copyInto(out);
            return out;
        }

        public int getLineHeight() {
            return this.font.getHeight();
        }
    }

    /** Draws the interface: panels, frames, highlights, the list frame and the soft-key bar. */
    static final class Painter {
        static final int FILL = 0xFFF6D8;
        static final int BORDER = 0x8A5A2B;
        static final int BAR = 0x3B2414;
        static final int SELECTED = 0xFFD27F;

        /** Fills the whole screen with the background colour. */
        void drawBackdrop(Graphics g) {
            g.setColor(0x6FB7E8);
            g.fillRect(0, 0, screenWidth, screenHeight);
        }

        /** The game logo centred on the point. */
        void drawTitle(Graphics g, int x, int y) {
            if (SplashScreen.logo != null) {
                g.drawImage(SplashScreen.logo, x, y, Graphics.HCENTER | Graphics.VCENTER);
            }
        }

        void drawPanel(Graphics g, int x, int y, int w, int h, int style) {
            // Style 0 gets the brown border; any other style gets an orange, doubled border.
            drawFrame(g, x, y, w, h, FILL, style != 0 ? 0xFF8000 : BORDER, style);
        }

        void drawFrame(Graphics g, int x, int y, int w, int h, int fill, int border, int style) {
            g.setColor(fill);
            g.fillRoundRect(x, y, w, h, 6, 6);
            g.setColor(border);
            // An outline covers one pixel more than its size, so w - 1 and h - 1 keep the border
            // inside the filled area.
            g.drawRoundRect(x, y, w - 1, h - 1, 6, 6);
            if (style != 0) {
                g.drawRoundRect(x + 1, y + 1, w - 3, h - 3, 6, 6);
            }
        }

        void drawHighlight(Graphics g, int x, int y, int w, int h) {
            g.setColor(SELECTED);
            g.fillRect(x, y, w, h);
        }

        /**
         * A framed list: the title tab (labelWidth wide, tabHeight high) on the top-left, a tab of
         * itemHeight width for each visible row beside it with the selected one lit, and the body.
         */
        void drawItemList(Graphics g, int x, int y, int height, int width, int selected, int scroll, int itemHeight, int labelWidth,
                int tabHeight, int rowCount, int visibleRows, int[] values, int[] ids, String label) {
            // The body starts 2 pixels above the tab's bottom, so the two panels overlap and join.
            drawPanel(g, x, y + tabHeight - 2, width, height - tabHeight + 2, 0);
            drawPanel(g, x, y, labelWidth, tabHeight, 1);
            if (label != null) {
                titleFont.drawText(g, label, x + labelWidth / 2, y + (tabHeight - titleFont.getLineHeight()) / 2, 2);
            }
            // Stops at the visible rows, at the last row, or before a tab would pass the right
            // edge.
            for (int i = 0; i < visibleRows && i + scroll < rowCount; i++) {
                int tx = x + labelWidth + i * itemHeight;
                if (tx + itemHeight > x + width) {
                    break;
                }
                g.setColor(i + scroll == selected ? SELECTED : FILL);
                g.fillRect(tx + 1, y + tabHeight / 2, itemHeight - 2, tabHeight / 2);
                g.setColor(BORDER);
                g.drawRect(tx + 1, y + tabHeight / 2, itemHeight - 3, tabHeight / 2 - 1);
            }
        }

        /** Arrows left and right of an option strip; a positive flash lights that arrow. */
        void drawBadge(Graphics g, int x, int y, int width, int leftFlash, int rightFlash) {
            int s = 4 * MainMenuScreen.uiScale;
            g.setColor(leftFlash > 0 ? 0xFF8000 : BORDER);
            g.fillTriangle(x, y, x + s, y - s, x + s, y + s);
            g.setColor(rightFlash > 0 ? 0xFF8000 : BORDER);
            g.fillTriangle(x + width, y, x + width - s, y - s, x + width - s, y + s);
        }

        /** The amount picker over a grid cell: a panel with the label between - and + arrows. */
        void drawOverlay(Graphics g, int selected, int columns, int cellSize, int width, int height, int tab, int quantity, String label,
                int decreaseFlash, int increaseFlash) {
            int x = selected % columns * cellSize + cellSize / 2 - width / 2;
            // Placed above the cell, or below it if that would go above 0. For example, with
            // cellSize 40, 4 columns and selected 5, the cell is column 1, row 1, so y = 40 -
            // height.
            int y = selected / columns * cellSize - height;
            if (y < 0) {
                y = selected / columns * cellSize + cellSize;
            }
            drawPanel(g, x, y, width, height, 0);
            font.drawText(g, label, x + width / 2, y + (height - font.getLineHeight()) / 2, 2);
            drawBadge(g, x + 4, y + height / 2, width - 8, decreaseFlash, increaseFlash);
        }

        /**
         * The rooms (PlayerRecord) as RoomListScreen lays them out: rows across the screen in
         * layoutMode 0, else cells in rows; the selected one lit. A level's header (seat id -1)
         * names its game, a room its name and players; fillers (-2) stay empty.
         */
        void paintGrid(Graphics g, Vector entries, int cellSize, int selected) {
            // One entry per row in layout 0; otherwise as many cells as fit, so width 240 with
            // cellSize 60 gives 4.
            int columns = layoutMode == 0 ? 1 : screenWidth / cellSize;
            int top = layoutMode == 0 ? (screenWidth < 200 ? cellSize / 2 : 50) : 50 * MainMenuScreen.uiScale;
            int w = layoutMode == 0 ? screenWidth : cellSize;
            int left = (screenWidth - columns * w) / 2;
            for (int i = 0; i < entries.size(); i++) {
                PlayerRecord entry = (PlayerRecord) entries.elementAt(i);
                int x = left + i % columns * w + 1;
                // Shifted up by ViewportCursor.currentX, the grid's scroll.
                int y = top + i / columns * cellSize - ViewportCursor.currentX + 1;
                // A filler is skipped after its position is worked out, so it still holds its cell
                // and the entries after it keep their places.
                if (entry.seatId == -2) {
                    continue;
                }
                drawPanel(g, x, y, w - 2, cellSize - 2, i == selected ? 1 : 0);
                String text = entry.seatId == -1 ? Strings.roomNames[entry.level] : entry.nickname + " (" + entry.status + ")";
                font.drawText(g, text, x + (w - 2) / 2, y + (cellSize - 2 - font.getLineHeight()) / 2, 2);
            }
        }

        /** The dark strip the soft keys are written on. */
        void drawSoftKeyBackground(Graphics g) {
            g.setColor(BAR);
            g.fillRect(0, barSlots[0].y, screenWidth, bottomBarHeight);
        }

        /** The labels of the left, centre and right soft keys on the bar. */
        void drawSoftKeys(Graphics g, MenuItem left, MenuItem center, MenuItem right) {
            int y = barSlots[0].y + (bottomBarHeight - MainMenuScreen.lineHeight) / 2;
            if (left != null) {
                nameFormatter.drawText(g, left.label, 3, y, 0);
            }
            if (center != null) {
                nameFormatter.drawText(g, center.label, centerX, y, 2);
            }
            if (right != null) {
                nameFormatter.drawText(g, right.label, screenWidth - 3, y, 1);
            }
        }

        /** Which third of the bar the pointer is in: 0 left, 1 centre, 2 right. */
        int getSelectedIndex() {
            // Width 240 and x 100 give 1, the centre.
            return pointerX * 3 / screenWidth;
        }

        /**
         * Runs the bar's items on touch layouts: a tap on a third of the bar or its soft key
         * (12 left, 5 centre, 13 right) activates that item in the open dialog or the screen.
         */
        void setSoftKeys(MenuItem left, MenuItem center, MenuItem right) {
            MenuItem chosen = null;
            // A tap on the bar wins over keys pressed in the same frame.
            if (pointerPressed && hitTest(0, barSlots[0].y, screenWidth, bottomBarHeight)) {
                int i = getSelectedIndex();
                chosen = i == 0 ? left : (i == 1 ? center : right);
            } else if (isKeyPressed(12)) {
                chosen = left;
            } else if (isKeyPressed(5)) {
                chosen = center;
            } else if (isKeyPressed(13)) {
                chosen = right;
            }
            if (chosen != null) {
                // Cleared before the item runs, so the same press cannot act again in the screen
                // the item opens.
                clearInput();
                (popup != null ? popup : (activeScreen != null ? activeScreen : currentScreen)).activateItem(chosen);
            }
        }
    }

    /** Draws cards: PositionTween.direction is the card, row its rank and column its suit. */
    static final class CardPainter {
        private static final String[] RANKS = {"3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A", "2"};
        private static final String[] SUITS = {"B", "C", "R", "Co"};

        /** The size the card game lays its cards out with. */
        private int width() {
            return CardGameScreen.cardWidth;
        }

        private int height() {
            return CardGameScreen.cardHeight;
        }

        /** The card face centred on its current position. */
        void draw(Graphics g, PositionTween card) {
            draw(g, card, false);
        }

        /**
         * The card face; a selected card is drawn raised with a lit border. A card of direction -1
         * is one face down: its back.
         */
        void draw(Graphics g, PositionTween card, boolean selected) {
            int x = card.currentX - width() / 2;
            // A selected card is lifted 4 pixels, or 8 on the large layout.
            int y = card.currentY - height() / 2 - (selected ? 4 * MainMenuScreen.uiScale : 0);
            if (card.direction < 0) {
                g.setColor(0x2050A0);
                g.fillRoundRect(x, y, width(), height(), 4, 4);
                g.setColor(0xFFFFFF);
                g.drawRoundRect(x + 2, y + 2, width() - 5, height() - 5, 4, 4);
                return;
            }
            g.setColor(0xFFFFFF);
            g.fillRoundRect(x, y, width(), height(), 4, 4);
            g.setColor(selected ? 0xFF8000 : 0x000000);
            g.drawRoundRect(x, y, width() - 1, height() - 1, 4, 4);
            // row is wrapped into frameMap and the value into RANKS, so any row gives one of the
            // 13 ranks. RANKS run from 3 up to A, then 2.
            int rank = card.frameMap[card.row % card.frameMap.length] % RANKS.length;
            // Side 1 is drawn red, and any other side black.
            g.setColor(card.side == 1 ? 0xD00000 : 0x000000);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.drawString(RANKS[rank], x + 2, y + 1, Graphics.LEFT | Graphics.TOP);
            g.drawString(SUITS[card.column], x + width() - 2, y + height() - 1, Graphics.RIGHT | Graphics.BOTTOM);
        }

        /** A dark shade under the card. */
        void drawShadow(Graphics g, PositionTween card) {
            g.setColor(0x303030);
            g.fillRoundRect(card.currentX - width() / 2 + 2, card.currentY - height() / 2 + 2, width(), height(), 4, 4);
        }

        /** The card shown whole (the top of a pile or of a fan), raised when it is picked. */
        void drawLabel(Graphics g, PositionTween card) {
            draw(g, card, card.visible);
        }
    }

    /** The start screen's two choices: two cards side by side, the selected one lit. */
    static final class CardBoard {
        private int tick;

        /** Advances the blink of the selected card; runs once a frame. */
        void refreshView() {
            this.tick++;
        }

        /**
         * Draws the choices inside the list panel (the origin is its top-left corner). team marks
         * the chosen side, flash blinks the selection and shake jolts it sideways.
         */
        void drawCards(Graphics g, int selection, int team, int flash, int shake) {
            int w = 40 * MainMenuScreen.uiScale;
            int h = 56 * MainMenuScreen.uiScale;
            int width = ItemList.getInstance().width;
            int top = titleHeight + 10 * MainMenuScreen.uiScale;
            for (int i = 0; i < 2; i++) {
                // Cards 40 wide are placed 5 pixels either side of the middle: width 200 gives x
                // 55 and 105.
                int x = width / 2 + (i == 0 ? -w - 5 : 5);
                if (i == selection && shake > 0) {
                    // A shaking card moves 2 pixels left and right on alternate frames.
                    x += this.tick % 2 == 0 ? 2 : -2;
                }
                // While flash is positive, the lit card shows for 2 frames of every 4.
                boolean lit = i == selection && (flash <= 0 || this.tick % 4 < 2);
                painter.drawPanel(g, x, top, w, h, lit ? 1 : 0);
                titleFont.drawText(g, String.valueOf(i + 1), x + w / 2, top + (h - titleFont.getLineHeight()) / 2, 2);
                if (team == i + 1) {
                    g.setColor(0xFF8000);
                    g.fillRect(x + 4, top + h - 6, w - 8, 3);
                }
            }
        }
    }

    /** Paints the loaded map (GameState): the tiles, then the objects in depth order over them. */
    static final class MapView {
        private int background = 0x7EC850;

        /** Sorts the objects for painting. */
        void prepare() {
            GameState.sortObjects(GameState.objects);
        }

        /** Moves the objects one frame. */
        void update() {
            for (int i = 0; i < GameState.objects.size(); i++) {
                ((GameObject) GameState.objects.elementAt(i)).update();
            }
        }

        /** The map kind (a house's is 68 and up, which MapObject reads) and its ground colour. */
        void setMode(int mode) {
            GameState.mapId = mode;
            // Kind 111 and kinds 68 to 79 get their own ground colours; every other kind gets the
            // grass colour.
            this.background = mode == 111 ? 0x5A3A1A : (mode >= 68 && mode < 80 ? 0xC8A070 : 0x7EC850);
        }

        /** The map under the camera: the view moved by the camera's offset, then paint. */
        void paintBack(Graphics g) {
            g.translate(-Camera.getInstance().offsetX, -Camera.getInstance().offsetY);
            paint(g);
        }

        void paint(Graphics g) {
            g.setColor(this.background);
            // Filled at the camera offset because paintBack has already translated by minus that
            // offset, so the fill covers the visible screen.
            g.fillRect(Camera.getInstance().offsetX, Camera.getInstance().offsetY, screenWidth, screenHeight);
            // Returns when there is no map, before the loop that divides by mapWidth.
            if (GameState.tileSheet == null || GameState.mapWidth <= 0) {
                return;
            }
            int size = GameState.tileSize * MainMenuScreen.uiScale;
            for (int i = 0; i < GameState.tileCodes.length; i++) {
                // Tile i sits at column i % mapWidth and row i / mapWidth: with a width of 10,
                // tile 23 is column 3, row 2.
                GameState.tileSheet.drawTile(GameState.tileCodes[i], i % GameState.mapWidth * size, i / GameState.mapWidth * size, 0, 0, g);
            }
        }

        void paintTop(Graphics g) {
            // A land's plots (placed objects) draw their crops under the actors.
            for (int i = 0; i < GameState.mapObjects.size(); i++) {
                Object placed = GameState.mapObjects.elementAt(i);
                if (placed instanceof SeatMarker) {
                    ((SeatMarker) placed).draw(g);
                } else if (placed instanceof MapObject) {
                    ((MapObject) placed).draw(g);
                }
            }
            for (int i = 0; i < GameState.objects.size(); i++) {
                ((GameObject) GameState.objects.elementAt(i)).paint(g);
            }
        }
    }

    /** The sky with drifting clouds and the ground strip behind the menus. */
    static final class Backdrop {
        private int cloudX;

        /** Moves the clouds one step; runs once a frame. */
        void onHide() {
            // Wraps at screenWidth + 60 and is drawn 60 to the left, so the 50-wide cloud enters
            // from beyond the left edge.
            this.cloudX = (this.cloudX + 1) % (screenWidth + 60);
        }

        /** The sky over the whole screen, with two clouds. */
        void paintBackground(Graphics g) {
            g.setColor(0x6FB7E8);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0xFFFFFF);
            g.fillArc(this.cloudX - 60, screenHeight / 6, 50, 18, 0, 360);
            // The second cloud is half a screen ahead on the same wrap.
            g.fillArc((this.cloudX + screenWidth / 2) % (screenWidth + 60) - 60, screenHeight / 3, 40, 14, 0, 360);
        }

        /** The ground along the bottom of the screen. */
        void paintForeground(Graphics g) {
            g.setColor(0x5DAE3B);
            // Covers the lowest quarter. The subtraction covers the pixel that would be lost when
            // the height is not a multiple of 4: a height of 207 starts at 155 and fills 52.
            g.fillRect(0, screenHeight * 3 / 4, screenWidth, screenHeight - screenHeight * 3 / 4);
        }

        /** Sky and ground together. */
        void paintOverlay(Graphics g) {
            paintBackground(g);
            paintForeground(g);
        }
    }
}
