/*
 * Runs the client side of a turn-based card game round. The local hand is kept as PositionTween
 * cards that the player selects or reorders by keys or touch. A selection is checked against the
 * last combination played before its bytes are sent to the server. Server events arrive through
 * startRound, showPlayed, setCurrentPlayer, receiveOpponentCards and applyScore, and these update
 * the hand, the table pile, turnIndex and the elapsedTime deadline. update, onHide and
 * paintOverlay read that shared state to handle input, step tweens, enforce the deadline, choose
 * soft keys and draw.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

public final class CardGameScreen extends RoomScreen {
    /**
     * Single shared instance, created lazily by getInstance. The static helpers setWaiting,
     * clearPaused and applyScore work on inherited static state rather than on this object.
     */
    public static CardGameScreen instance3;
    /**
     * Tweens for the combination last played to the table, built in showPlayed. Null or empty
     * means there is nothing to beat.
     */
    private Vector playedCards;
    /**
     * Raw bytes of that combination, with lastPlayedType holding its CardAction.classifyHand
     * result. Type -1 with an empty array marks a fresh lead.
     */
    private byte[] lastPlayedBytes;
    private byte lastPlayedType;

    /**
     * Cards revealed for one player by receiveOpponentCards and drawn in a row across the table
     * centre.
     */
    private Vector opponentCards;

    /**
     * Cached sorted bytes of the selected hand cards and their classified type, refreshed whenever
     * a card's selection changes.
     */
    private byte[] selectedCards;
    private byte selectedType;
    /**
     * The local player's cards. Each tween's visible flag marks it as selected, which raises it in
     * layoutHand and puts it in getSelectedCards.
     */
    private Vector hand;

    private MenuItem playButton;
    private MenuItem cancelButton;
    /**
     * True while the played pile is tweening. onHide steps those tweens only while this is set.
     */
    private boolean animating = false;
    static int cardWidth;
    static int cardHeight;

    /**
     * Index of the hand card picked up for reordering, or -1 when none. While it is set,
     * moveCursor swaps cards instead of only moving the cursor.
     */
    private int dragIndex = -1;
    /**
     * Centre x of the first hand card. layoutHand(false) recomputes it, and update uses it to map
     * a touch x to a card column.
     */
    private int handStartX;
    private int handY;
    private boolean dragging = false;
    /**
     * touchDragging lasts from a press on the hand to its release. dragging stays true until a
     * horizontal move picks up the card.
     */
    private boolean touchDragging = false;
    private int dragStartIndex = 0;
    /**
     * Set at round start when the local player leads and holds card byte 0. playSelection then
     * rejects any play without that card.
     */
    private boolean mustIncludeLowest = false;

    /**
     * Switches that opening check in startRound on or off.
     */
    public boolean firstTurnRule = true;



    /**
     * Later calls return the same object, even after resetState.
     */
    public static CardGameScreen getInstance() {
        if (instance3 == null) {
            instance3 = new CardGameScreen();
            return instance3;
        }
        return instance3;
    }


    /**
     * Returns the played pile, selection and turn to their no-selection, no-turn values before the
     * parent reset. The hand itself is left unchanged.
     */
    public final void resetState() {
        playedCards = new Vector();
        lastPlayedType = -1;
        lastPlayedBytes = new byte[0];
        selectedIndex = -1;
        selectedCards = new byte[0];
        selectedType = -1;
        turnIndex = -1;
        opponentCards = new Vector();
        super.resetState();
    }


    /**
     * Exchange sort on the direction byte: any later element smaller than position i is swapped
     * into it. For [5,2,9], the first pass swaps 5 and 2, giving [2,5,9].
     */
    private static void sortCards(Vector cards) {
        int size = cards.size();
        for (int i = 0; i < size - 1; i++) {
            for (int j = i + 1; j < size; j++) {
                PositionTween a = (PositionTween) cards.elementAt(i);
                PositionTween b = (PositionTween) cards.elementAt(j);
                if (a.direction > b.direction) {
                    Object tmp = cards.elementAt(j);
                    cards.setElementAt(cards.elementAt(i), j);
                    cards.setElementAt(tmp, i);
                }
            }
        }
    }

    /**
     * Ids come from the MenuItem constructors. 21 is the play button and opens a confirmation
     * under dialog id 70. Confirming 70 sends request A and gives up the turn. 20 is the cancel
     * button shown while a card is picked up. Every id is also passed on to the parent.
     */
    public final void onPointerReleased(int button, int screenY) {
        switch (button) {
            case 21:
                GameCanvas.showConfirm(Strings.confirmMessage, 70);
                break;
            case 70:
                turnIndex = -1;
                // Cleared so the opening restriction does not carry into a later turn.
                mustIncludeLowest = false;
                ClientPacketWriter.getInstance().sendRequestA();
                GameCanvas.closeDialog();
                break;
            case 20:
                dragIndex = -1;
                break;
        }
        super.onPointerReleased(button, screenY);
    }

    public CardGameScreen() {
        cancelButton = new MenuItem(Strings.cancelLabel, 20);
        playButton = new MenuItem(Strings.actionText, 21);
        centerCamera();
    }

    /**
     * Sets the hand baseline and card size from the screen. Below 150 px wide, cards are 26x32 and
     * the hand sits 10 px higher; otherwise they are 54x72. uiScale 2 overrides both to 144x194.
     * The size fields are static, so the whole class shares them.
     */
    private void centerCamera() {
        handY = GameCanvas.screenHeight - GameCanvas.bottomBarHeight;
        if (GameCanvas.screenWidth < 150) {
            cardHeight = 32;
            cardWidth = 26;
            handY = GameCanvas.screenHeight - GameCanvas.bottomBarHeight - 10;
        } else {
            cardWidth = 54;
            cardHeight = 72;
        }
        if (MainMenuScreen.uiScale == 2) {
            cardHeight = 194;
            cardWidth = 144;
        }
        String[] cardNames = {"3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A", "Heo"};
    }

    /**
     * After the parent relays the slots, card size is refreshed. During a round the hand spacing
     * is also recomputed for the new screen.
     */
    public final void layoutSlots() {
        super.layoutSlots();
        centerCamera();
        if (paused) {
            layoutHand(false);
        }
        // Drops the played pile after a relayout. paintPlayed and playSelection treat null as an
        // empty pile.
        playedCards = null;
    }

    /**
     * resetState runs first so the parent resize starts from cleared round state.
     */
    public final void onResize() {
        resetState();
        super.onResize();
    }

    /**
     * Flips the selection of the card under the cursor and reclassifies the selection. The type
     * name is shown only when the selection forms a known combination; type -1 shows nothing.
     */
    private void onStartGame() {
        ((PositionTween) hand.elementAt(selectedIndex)).visible = !((PositionTween) hand.elementAt(selectedIndex)).visible;
        selectedCards = getSelectedCards();
        selectedType = CardAction.classifyHand(selectedCards);

        if (selectedType != -1) {
            showMessage(Strings.typeNames[selectedType], 10, -1);
        }
        layoutHand(false);
    }

    /**
     * Runs two local checks before sending: the opening rule, then whether the selection beats the
     * last combination. A failed check only posts a chat line for the local player, so the turn is
     * kept.
     */
    protected final void playSelection() {
        super.playSelection();

        // The opening play has to contain the lowest card.
        if (mustIncludeLowest) {
            boolean includesLowest = false;
            for (int i = 0; i < selectedCards.length; i++) {
                // Byte 0 is the card whose presence set mustIncludeLowest in startRound.
                if (selectedCards[i] == 0) {
                    includesLowest = true;
                }
            }
            if (!includesLowest) {
                showChat(GameMidlet.player.id, Strings.noCardsMessage);
                return;
            }
            // Cleared only after the check passes, so a rejected attempt keeps the rule in force.
            mustIncludeLowest = false;
        }

        // The selection has to beat the last played combination.
        if (playedCards != null && playedCards.size() != 0) {
            byte[] played = selectedCards;
            byte playType = selectedType;
            byte[] previous = lastPlayedBytes;
            byte previousType = lastPlayedType;
            boolean beats = false;
            // Most cases compare the byte at one fixed position in both arrays. A few add
            // exceptions where another type wins outright.
            switch (previousType) {
                case -1:
                    if (playType != -1) {
                        beats = true;
                        break;
                    }
                // Type 0 beats type 0 when its first byte is larger, e.g. 25 over 20. Types 4, 5
                // or 6 also beat it when the previous byte is in 48..51, which is what previous[0]
                // / 4 == 12 selects.
                case 0:
                    if ((playType != 0 || played[0] <= previous[0]) && (previous[0] / 4 != 12 || playType != 4 && playType != 5 && playType != 6)) {
                        beats = false;
                    } else {
                        beats = true;
                    }
                    break;
                // Type 1 needs the same length and a larger last byte. For example, [8,12,17]
                // beats [4,9,14] because 17 > 14.
                case 1:
                    if (playType == 1 && played.length == previous.length && played[played.length - 1] > previous[previous.length - 1]) {
                        beats = true;
                    }
                    break;
                // Type 2 compares the second byte. Types 5 and 6 also beat it when the first
                // previous byte is in 48..51.
                case 2:
                    if ((playType != 2 || played[1] <= previous[1]) && (previous[0] / 4 != 12 || playType != 6 && playType != 5)) {
                        beats = false;
                    } else {
                        beats = true;
                    }
                    break;
                // Type 3 compares byte 2 and accepts only another type 3.
                case 3:
                    if (playType == 3 && played[2] > previous[2]) {
                        beats = true;
                    }
                    break;
                // Type 4 compares byte 5. Any type 6 or 5 beats it whatever the values.
                case 4:
                    if (playType == 4 && played[5] > previous[5] || playType == 6 || playType == 5) {
                        beats = true;
                    }
                    break;
                // Only another type 5 with a larger byte 7 beats type 5.
                case 5:
                    if (playType == 5 && played[7] > previous[7]) {
                        beats = true;
                    }
                    break;
                // Type 6 compares byte 3 and loses to any type 5.
                case 6:
                    if (playType == 6 && played[3] > previous[3] || playType == 5) {
                        beats = true;
                    }
                    break;
            }

            if (!beats) {
                showChat(GameMidlet.player.id, Strings.invalidPlayMessage);
                return;
            }
        }

        // Sends only after both checks pass. Clearing turnIndex and thirdItem stops a second send
        // before the server answers.
        ClientPacketWriter.getInstance().sendByteArray(selectedCards);
        turnIndex = -1;
        thirdItem = null;
    }


    /**
     * Sets the selection rather than toggling it, because a vertical swipe's direction decides the
     * value. A tap passes the current flag negated.
     */
    private void setCardSelected(boolean visible) {
        ((PositionTween) hand.elementAt(selectedIndex)).visible = visible;
        selectedCards = getSelectedCards();
        selectedType = CardAction.classifyHand(selectedCards);
        layoutHand(false);
    }

    /**
     * With no card picked up, moves the cursor and wraps, so +1 from the last card goes to 0. With
     * a picked-up card, swaps it with its neighbour so the card travels with the cursor. At either
     * end it does not wrap and only re-snaps.
     */
    private void moveCursor(int direction) {
        if (dragIndex == -1) {

            selectedIndex += direction;
            if (selectedIndex >= hand.size()) {
                selectedIndex = 0;
            }
            if (selectedIndex < 0) {
                selectedIndex = hand.size() - 1;
            }
        } else {

            if (dragIndex + direction < 0 || dragIndex + direction >= hand.size()) {
                layoutHand(true);
                return;
            }
            PositionTween tmp = (PositionTween) hand.elementAt(dragIndex + direction);
            hand.setElementAt(hand.elementAt(dragIndex), dragIndex + direction);
            hand.setElementAt(tmp, dragIndex);
            dragIndex += direction;
            selectedIndex = dragIndex;
            // Passing true snaps positions, so the swapped cards jump at once instead of tweening.
            layoutHand(true);
        }
    }

    /**
     * Hand input runs only while paused is true, which startRound sets.
     */
    public final void update() {
        super.update();
        if (!paused) {
            return;
        }
        {
            int count = hand.size();
            if (hand != null && count > 0) {
                // The hit area starts half a card left of handStartX and spans count-1 steps plus
                // one card width, reaching 30 px above the card top. Clearing pointerPressed stops
                // the parent from acting on the same press.
                if (GameCanvas.pointerPressed && GameCanvas.hitTest(handStartX - (cardWidth / 2), (handY - (cardHeight / 2)) - 30, rowHeight * (count - 1) + cardWidth, cardHeight + 15)) {
                    touchDragging = true;
                    GameCanvas.pointerPressed = false;
                    // Column from the press x. With handStartX 48, cardWidth 54, rowHeight 12 and
                    // pressX 60: (60 - 21) / 12 = 3. A column past the last card is clamped to it.
                    dragStartIndex = (GameCanvas.pressX - (handStartX - cardWidth / 2)) / rowHeight;
                    if (dragStartIndex >= count) {
                        dragStartIndex = count - 1;
                    }
                    dragging = true;
                    selectedIndex = dragStartIndex;
                }

                if (touchDragging) {

                    int tdx = GameCanvas.dragDeltaX();
                    int tdy = GameCanvas.dragDeltaY();
                    if (GameCanvas.pointerDragged) {

                        // A vertical move beyond 10 sets or clears selection. A horizontal move
                        // over 10 counts as reordering or scrubbing only when the vertical move
                        // stays within 10.
                        if (tdy > 10) {
                            setCardSelected(true);
                        } else {
                            if (tdy < -10) {
                                setCardSelected(false);
                            } else if (MathUtil.abs(tdx) > 10) {

                                // While dragging is true, dragIndex is set to the cursor card,
                                // which picks the card up.
                                if (dragging) {
                                    dragIndex = selectedIndex;
                                }
                                dragging = false;
                                int newIdx = (GameCanvas.pointerX - (handStartX - cardWidth / 2)) / rowHeight;
                                if (selectedIndex != newIdx) {
                                    // A picked-up card moves one position per frame toward the
                                    // pointer column. The return skips this frame's key handling.
                                    if (dragIndex != -1) {
                                        if (newIdx < dragIndex) {
                                            moveCursor(-1);
                                        } else if (newIdx > dragIndex) {
                                            moveCursor(1);
                                        }
                                        selectedIndex = dragIndex;
                                        dragging = true;
                                        return;
                                    }
                                    dragging = false;
                                }

                                // With no card picked up, the cursor follows the pointer column,
                                // clamped to the hand.
                                selectedIndex = newIdx;
                                if (selectedIndex < 0) {
                                    selectedIndex = 0;
                                }
                                if (selectedIndex >= hand.size()) {
                                    selectedIndex = hand.size() - 1;
                                }
                                layoutHand(true);
                            }
                        }
                    }
                    // Release ends the gesture and drops any picked-up card. If the pointer moved
                    // at most 10 px on both axes, it counts as a tap and toggles the cursor card.
                    if (GameCanvas.pointerReleased) {
                        touchDragging = false;
                        dragIndex = -1;

                        if (MathUtil.abs(tdx) <= 10 && MathUtil.abs(tdy) <= 10) {
                            setCardSelected(!((PositionTween) hand.elementAt(selectedIndex)).visible);
                        }
                    }
                }
            }
        }

        // Key 6 moves the cursor forward one card and key 4 moves it back one. Key 2 drops a
        // picked-up card, or else toggles selection.
        if (GameCanvas.isKeyPressed(6)) {
            moveCursor(1);
        } else if (GameCanvas.isKeyPressed(4)) {
            moveCursor(-1);
        }

        if (GameCanvas.isKeyPressed(2)) {
            if (dragIndex != -1) {
                dragIndex = -1;
                layoutHand(true);
            } else {
                onStartGame();
                layoutHand(true);
            }
        }

        // Key 8 deselects a selected card, but picks up an unselected one for reordering.
        if (GameCanvas.isKeyPressed(8)) {
            if (((PositionTween) hand.elementAt(selectedIndex)).visible) {
                onStartGame();
                layoutHand(true);
            } else {
                dragIndex = selectedIndex;
                layoutHand(true);
            }
        }

    }


    /**
     * After the parent work, steps hand tweens, enforces the turn deadline and chooses the
     * soft-key items.
     */
    public final void onHide() {
        super.onHide();
        int index;
        PositionTween card;
        int state;

        if (paused && hand != null && hand.size() > 0) {

            // Steps tweens from the last card back and stops at the first whose step returns 1, so
            // earlier cards are not stepped on this call. A step returning -1 disables the card,
            // and paintStatus then draws that card's own tween.
            for (index = hand.size() - 1; index >= 0 && (state = (card = (PositionTween) hand.elementAt(index)).step()) != 1; --index) {
                if (state == -1) {
                    card.enabled = false;
                }
            }
        }
        // elapsedTime is the deadline in ms, or 0 when there is none. startTime is refreshed to
        // now here and paintOverlay reads it for the countdown. If the deadline passes on the
        // local turn, the same request as confirming dialog 70 is sent.
        if (elapsedTime != 0L && (startTime = System.currentTimeMillis()) > elapsedTime) {
            if (turnIndex == GameMidlet.player.id) {
                ClientPacketWriter.getInstance().sendRequestA();
                turnIndex = -1;
            }
            elapsedTime = 0L;
        }
        if (paused || ended) {
            // With a card picked up, only the cancel button is offered, and only in layout mode 0.
            if (dragIndex != -1) {
                firstItem = null;
                thirdItem = null;
                if (GameCanvas.layoutMode == 0) {
                    secondItem = cancelButton;
                }
            } else {
                if (waiting) {
                    firstItem = null;
                    secondItem = cancelItem;
                    thirdItem = null;
                } else if (turnIndex == GameMidlet.player.id) {
                    thirdItem = playButton;
                    byte[] sel = getSelectedCards();
                    if (sel.length > 0) {
                        if (selectedType != -1) {
                            secondItem = kickItem;
                        } else
                            secondItem = null;
                    } else {
                        secondItem = null;
                    }
                } else {
                    thirdItem = null;
                    secondItem = null;
                }
                // Played-pile tweens are stepped while animating. Stepping stops when the last
                // card's step returns 0, and paintPlayed sets the flag again whenever it draws a
                // pile.
                if (playedCards != null && animating) {
                    for (index = 0; index < playedCards.size(); ++index) {
                        if ((card = (PositionTween) playedCards.elementAt(index)) != null) {
                            state = card.step();
                            if (index == playedCards.size() - 1 && state == 0) {
                                animating = false;
                            }
                        }
                    }
                }
            }
        } else {
            // Outside a round, the parent's buttons apply and no play item is shown.
            updateButtons();
            thirdItem = null;
        }
    }

    /**
     * With false, recomputes the step between cards (rowHeight) and handStartX, then sets targets
     * and speeds so cards tween. With true, keeps the spacing and snaps each card to its target.
     * Example (width 240, cardWidth 54, 13 cards, mode not 0): rowHeight = 180/13 + 1 = 14, capped
     * to 12; handStartX = (240 - 198) / 2 + 27 = 48.
     */
    private void layoutHand(boolean inGame) {
        if (hand.size() > 0 && !inGame) {
            int overlap = 12;
            // In layout mode 0 the step fits the hand to the screen width, capped at twice
            // cardWidth/3. Example (width 240, 13 cards): 213/13 = 16, under 36, so the step is
            // 16. The computed start of -3 is then raised to the half-card minimum of 27.
            if ((GameCanvas.layoutMode == 0)) {
                overlap = (GameCanvas.screenWidth - cardWidth / 2) / hand.size();
                if (overlap > (cardWidth / 3 << 1)) {
                    overlap = cardWidth / 3 << 1;
                }
            }
            rowHeight = ((GameCanvas.screenWidth - 60) / hand.size()) + 1;
            if (rowHeight > overlap) {
                rowHeight = overlap;
            }
            // The step never drops below 9 px, even if the hand then runs past the screen width.
            if (rowHeight < 9) {
                rowHeight = 9;
            }

            if ((GameCanvas.layoutMode == 0)) {
                rowHeight = overlap;
            }

            handStartX = (GameCanvas.screenWidth - (rowHeight * hand.size() + (cardWidth - rowHeight))) >> 1;
            handStartX += cardWidth / 2;
            if (handStartX < cardWidth / 2) {
                handStartX = cardWidth / 2;
            }
        }

        int count = hand.size();
        int startX = handStartX;

        for (int k = 0; k < count; k++) {
            PositionTween c = (PositionTween) hand.elementAt(k);
            int yOff = 0;
            // Selected cards rise by 8 px per layout level: 8 in mode 0, 16 in mode 1.
            if (c.visible) {
                yOff = -8 * (GameCanvas.layoutMode + 1);
            }


            int targetX = startX;
            int targetY = handY + yOff;

            c.targetX = targetX;
            c.targetY = targetY;
            // speed is set to the whole distance from the current position to the target.
            c.speed = MathUtil.distance(c.currentX, c.currentY, c.targetX, c.targetY);

            // Outside mode 0, the picked-up card is pushed down by the same amount, so a card that
            // is both selected and picked up sits at the baseline.
            if (k == dragIndex && (GameCanvas.layoutMode != 0)) {
                c.targetY += 8 * (GameCanvas.layoutMode + 1);
            }

            startX += rowHeight;

            if (inGame) {
                c.currentX = c.targetX;
                c.currentY = c.targetY;
            }
        }
    }

    @Override
    public final void render(Graphics graphics) {
        // The overlay is painted before the parent render, so parent content is drawn over it.
        paintOverlay(graphics);
        super.render(graphics);
    }


    /**
     * The local player's avatar is skipped while paused, but its name and mark are still drawn.
     */
    public final void paintPlayers(Graphics g) {
        for (int k = 0; k < maxPlayers; k++) {
            Avatar p = (Avatar) players.elementAt(k);
            if (p.id != -1) {
                if (p.id != GameMidlet.player.id || !paused) {
                    p.paintAt(g, p.posX, p.posY, false);
                }
                p.paintName(g, p.posX, p.posY);

                drawMark(g, p.posX, p.posY - 50, p);
            }
        }
    }

    /**
     * Paints players first, then the table pile with seat labels and timers, the hand, the
     * revealed cards, and finally popups and the HUD. Later layers cover earlier ones.
     */
    public final void paintOverlay(Graphics g) {
        super.paintOverlay(g);

        paintPlayers(g);

        if (paused || ended) paintPlayed(g);
        if (paused || ended) {
            // Reads four entries of players by index.
            for (int i = 0; i < 4; i++) {
                Avatar p = (Avatar) players.elementAt(i);
                if (p.id != -1) {
                    int oy2 = 0;
                    int offsetY = 0;
                    // Slot 2 moves the label 80 px up. Slots 1 and 3 shift it 10 px horizontally
                    // in opposite directions.
                    if (slotPositions[i] == 2) {
                        oy2 = -80;
                    }
                    if (slotPositions[i] == 1) {
                        offsetY = -10;
                    } else if (slotPositions[i] == 3) {
                        offsetY = 10;
                    }
                    if (GameCanvas.screenWidth > 160)
                        GameCanvas.nameFormatter.drawText(g, new StringBuffer().append(p.getDisplayValue()).append(" ").append(Strings.getUnitName()).toString(), slots[slotPositions[i]].x + offsetY, slots[slotPositions[i]].y + 5 + oy2, slots[slotPositions[i]].z);

                    // The countdown shows only for the seat whose turn it is, and not while the
                    // cancel item is shown.
                    if (p.id == turnIndex && secondItem != cancelItem) {
                        String timerText = "";
                        if (elapsedTime != 0L) {
                            // startTime is at or before elapsedTime before expiry, so remaining is
                            // zero or negative and is negated. With 7500 ms left, -7500/1000 = -7,
                            // shown as 7.
                            long remaining = (startTime - elapsedTime) / 1000L;
                            timerText = timerText + (-remaining);
                        }
                        int cx = slots[slotPositions[i]].x;
                        int cy = slots[slotPositions[i]].y + 13 * MainMenuScreen.uiScale;
                        // For the local slot, the timer sits above the raised hand instead.
                        if (slotPositions[i] == 2) {
                            cy = handY - cardHeight / 2 - 20 * MainMenuScreen.uiScale;
                        }

                        ItemList.fillBox(cx - 10 * MainMenuScreen.uiScale, cy, 20 * MainMenuScreen.uiScale, MainMenuScreen.buttonSize, 0xFFFCAD, g);
                        g.setColor(0x051300);
                        g.drawRect(cx - 10 * MainMenuScreen.uiScale, cy, 20 * MainMenuScreen.uiScale, MainMenuScreen.buttonSize);
                        GameCanvas.numberFont.drawText(g, timerText, cx, cy + 1, 2);
                    }
                }
            }
        }
        if (paused) paintStatus(g);
        if (paused || ended) paintOpponentCards(g);
        paintPopups(g);
        GameCanvas.paintHud(g);
    }


    /**
     * Draws the hand from first to last, so later cards overlap earlier ones. The cursor position
     * is taken from the card at selectedIndex.
     */
    private void paintStatus(Graphics g) {


        int h;
        PositionTween c;
        if (paused && hand != null && hand.size() > 0) {

            h = hand.size();

            int mousePosX = 0;
            int mousePosY = 0;

            for (int k = 0; k < h; k++) {
                c = (PositionTween) hand.elementAt(k);


                // An enabled card is drawn through a fresh tween made from byte -1 at that card's
                // position. A disabled card is drawn from its own tween.
                PositionTween cr = new PositionTween((byte) -1, false);
                cr.currentX = c.currentX;
                cr.currentY = c.currentY;

                if (!c.enabled) {
                    cr = (PositionTween) hand.elementAt(k);
                }

                if (GameCanvas.screenWidth < 150) {
                    cr.draw(g, false);
                } else {
                    // The last card, the picked-up card and its left neighbour, and selected cards
                    // are drawn with labels. Other cards are drawn plainly when the step is at
                    // most 14 px and the card has reached its target, and as a shadow otherwise.
                    if (k == h - 1 || k == dragIndex ||
                            c.visible || k == dragIndex - 1 || cr != null && cr.visible) {
                        cr.drawLabel(g);
                    } else {
                        if (rowHeight <= 14 && cr.currentX == cr.targetX && cr.currentY == cr.targetY) {
                            cr.draw(g);
                        } else {
                            cr.drawShadow(g);
                        }
                    }
                }


                if (k == selectedIndex) {
                    mousePosX = cr.currentX - cardWidth / 2 + 5 * MainMenuScreen.uiScale;
                    // Makes the cursor blink: on frames 5..9 of every 10 it shifts 2 px down.
                    mousePosY = cr.currentY - cardHeight / 2 - 2 + (GameCanvas.frameCount % 10 > 4 ? 2 : 0);
                }

                // In mode 0 at scale 1, two frame tiles flank the picked-up card on frames 7..9 of
                // every 10.
                if (GameCanvas.layoutMode == 0 && k == dragIndex &&
                        GameCanvas.frameCount % 10 > 6 && MainMenuScreen.uiScale == 1) {
                    ItemList.frames.drawTile(0, c.currentX - 40, c.currentY - 30, 0, g);
                    ItemList.frames.drawTile(0, c.currentX - 10, c.currentY - 30, 3, g);
                }
            }

            if (GameCanvas.layoutMode == 0) {
                Effects.getInstance().overlay.drawTile(0, mousePosX, mousePosY, 0, 33, g);
            }

            return;
        }

    }


    /**
     * Draws the pile in order, labelling only the last card. It also sets animating so onHide
     * keeps stepping the pile.
     */
    private void paintPlayed(Graphics g) {

        if (playedCards != null && playedCards.size() != 0) {
            Vector cards = playedCards;
            int cardCount = cards.size();
            for (int k = 0; k < cardCount; k++) {
                PositionTween c = (PositionTween) cards.elementAt(k);
                if (GameCanvas.screenWidth < 150) {
                    c.draw(g, false);
                } else if (k == cardCount - 1) {
                    c.drawLabel(g);
                } else {
                    c.draw(g);
                }
            }
            if (!animating) animating = true;
        }
    }

    /**
     * Positions are overwritten on every paint, so these tweens never animate. The row is centred
     * on centerX; for 13 cards at width 240 the step is 180/13 + 1 = 14, capped to 12, so the row
     * starts at centerX - 78 + 6.
     */
    private void paintOpponentCards(Graphics g) {
        if (opponentCards == null || opponentCards.size() == 0) return;

        int count = opponentCards.size();

        int spacing = (GameCanvas.screenWidth - 60) / count + 1;
        if (spacing > 12) {
            spacing = 12;
        }

        int startX = GameCanvas.centerX, startY = (GameCanvas.screenHeight + GameCanvas.bottomBarHeight) / 2;
        startX -= spacing * count >> 1;
        startX += 6;
        for (int k = 0; k < count; k++) {
            PositionTween c = (PositionTween) opponentCards.elementAt(k);
            c.currentX = startX;
            c.currentY = startY;
            startX += spacing * MainMenuScreen.uiScale;

            if (GameCanvas.screenWidth < 150) {
                c.draw(g, false);
            } else if (k != count - 1) {
                c.draw(g);
            } else {
                c.drawLabel(g);
            }

        }

    }

    /**
     * Starts a round: takes cards as the new sorted hand and starts each card at screen centre so
     * layoutHand(false) tweens them into the row. It also clears the table and sets the turn and a
     * deadline timeLimit seconds ahead.
     */
    public final void startRound(int playerId, byte timeLimit, Vector cards) {

        GameScreen.renderSnapshot();
        centerCamera();

        super.refreshLayout();
        paused = true;

        mustIncludeLowest = false;

        // The opening rule applies only if the leading player is local and the hand holds byte 0.
        if (firstTurnRule && playerId == GameMidlet.player.id) {
            for (int i = 0; i < cards.size(); i++) {
                PositionTween card = (PositionTween) cards.elementAt(i);
                if (card.direction == 0) {
                    mustIncludeLowest = true;
                    break;
                }
            }
        }


        // Drops the cards revealed last round; paintOpponentCards treats null as none.
        opponentCards = null;

        playedCards = new Vector();
        lastPlayedType = -1;
        lastPlayedBytes = new byte[0];
        waiting = false;
        hand = cards;
        sortCards(cards);


        for (int k = 0; k < hand.size(); k++) {
            PositionTween c = (PositionTween) hand.elementAt(k);
            c.currentX = GameCanvas.centerX;
            c.currentY = (GameCanvas.screenHeight + GameCanvas.bottomBarHeight) / 2;
            c.enabled = true;
        }

        for (int k = 0; k < maxPlayers; k++) {
            players.elementAt(k);
        }
        // frameCounter keeps the turn length in seconds for the deadlines that showPlayed and
        // setCurrentPlayer set later.
        frameCounter = timeLimit;
        elapsedTime = System.currentTimeMillis() + timeLimit * 1000;

        if (playerId == GameMidlet.player.id) {
            thirdItem = playButton;
        }

        MovingSprite player = findPlayer(playerId);

        showMessage(new StringBuffer().append(player.label).append(Strings.turnSuffix).toString(), 20, player.id);

        lastPlayedType = -1;
        lastPlayedBytes = new byte[0];
        selectedIndex = 2;

        turnIndex = playerId;

        layoutPlayers();
        layoutHand(false);

    }


    /**
     * Builds the flying pile only when playerId is not -1. The turn handover and the deadline
     * reset below happen in every case.
     */
    public final void showPlayed(int playerId, byte[] cards, int nextPlayer) {
        mustIncludeLowest = false;
        PositionTween card;
        if (playerId != -1) {


            int slotIndex = indexOfPlayer(playerId);
            int slotId = slotPositions[slotIndex];
            byte[] cardBytes = cards;

            int startX = 0;
            int startY = 0;
            // Start point of the fly-in by seat slot: slot 0 is above the screen, 1 is off the
            // left edge, 3 is off the right edge, and 2 is the local hand.
            switch (slotId) {
                case 0:
                    startX = GameCanvas.centerX;
                    startY = -27;
                    break;
                case 1:
                    startX = -10;
                    startY = (GameCanvas.screenHeight + GameCanvas.bottomBarHeight) / 2 - 20;
                    break;
                case 2:
                    startX = GameCanvas.centerX;
                    startY = GameCanvas.screenHeight + GameCanvas.bottomBarHeight - 20;
                    // For the local slot, starts from a hand card being played. The scan runs from
                    // last to first without stopping, so the final match is the lowest-index card.
                    for (int k = hand.size() - 1; k >= 0; k--) {
                        card = (PositionTween) hand.elementAt(k);
                        for (int j = 0; j < cardBytes.length; j++) {
                            if (card.direction == cardBytes[j]) {
                                startX = card.currentX;
                                startY = card.currentY;
                                break;
                            }
                        }
                    }
                    break;
                case 3:
                    startX = GameCanvas.screenWidth + 10;
                    startY = (GameCanvas.screenHeight + GameCanvas.bottomBarHeight) / 2 - 20;
                    break;
            }

            // Adds jitter of 0..19 px in x and 0..24 px in y, using the generator seeded in the
            // static block.
            int targetCenterX = GameCanvas.centerX + MathUtil.random.nextInt(20);
            int targetCenterY = GameCanvas.screenHeight / 2 - 20 * MainMenuScreen.uiScale + MathUtil.random.nextInt(25);

            int totalCards = cardBytes.length;
            int cardSpacing = (GameCanvas.screenWidth - 60) / totalCards + 1;
            if (cardSpacing > 12) {
                cardSpacing = 12;
            }
            int groupWidth = cardSpacing * totalCards;
            // Example (3 cards, width 240): step = 180/3 + 1 = 61, capped to 12; groupWidth 36,
            // start 24. At uiScale 1 the targets are centre-24, centre-12 and centre+0.
            int targetStartX = (groupWidth >> 1) + 6;
            animating = true;

            playedCards = new Vector();
            lastPlayedBytes = cardBytes;

            for (int k = 0; k < totalCards; k++) {
                PositionTween c = new PositionTween(cardBytes[k]);
                // Start positions fan out by the hand step rowHeight.
                c.currentX = startX + k * rowHeight;
                c.currentY = startY;
                c.targetX = targetCenterX - targetStartX;
                c.targetY = targetCenterY;
                targetStartX -= cardSpacing * MainMenuScreen.uiScale;
                playedCards.addElement(c);
            }

            lastPlayedType = CardAction.classifyHand(lastPlayedBytes);
        }

        // Played cards leave the local hand only after the pile above has taken their positions.
        if (playerId == GameMidlet.player.id) {
            removeCards(cards);
            selectedIndex = 0;
            layoutHand(false);
        }

        turnIndex = nextPlayer;

        if (turnIndex == GameMidlet.player.id) {

            byte[] sel = getSelectedCards();
            if (sel.length == 0) {
                thirdItem = playButton;
            } else {
                thirdItem = kickItem;
            }
        } else {
            thirdItem = null;
        }

        // A zero turn length defaults to 30 s.
        if (frameCounter == 0) frameCounter = 30;
        elapsedTime = System.currentTimeMillis() + frameCounter * 1000;
    }


    /**
     * Announces a player's action, passes the turn and resets the deadline. A new round also
     * clears the table so the next player leads freely.
     */
    public final void setCurrentPlayer(int playerId, int nextPlayer, boolean newRound) {
        if (newRound) {

            GameScreen.renderSnapshot();
        }
        MovingSprite player = findPlayer(playerId);

        // An empty label selects joinMessage.
        String msg = (player.label.equals("")) ? Strings.joinMessage : Strings.actionText;
        showMessage(msg, 60, player.id);

        turnIndex = nextPlayer;

        if (newRound) {

            playedCards = new Vector();
            lastPlayedType = -1;
            lastPlayedBytes = new byte[0];
        }

        if (turnIndex == GameMidlet.player.id) {

            byte[] sel = getSelectedCards();
            if (sel.length == 0) {
                thirdItem = playButton;
            } else {
                thirdItem = kickItem;
            }
        } else {
            thirdItem = null;
        }

        elapsedTime = System.currentTimeMillis() + frameCounter * 1000;
    }


    public final void receiveOpponentCards(int playerId, byte[] cards) {
        MovingSprite target = findPlayer(playerId);

        // Sorts the caller's array in place, then makes one tween per byte.
        CardAction.sortBytes(cards);
        Vector list = new Vector();
        for (int k = 0; k < cards.length; k++) {
            PositionTween c = new PositionTween(cards[k]);
            list.addElement(c);
        }
        opponentCards = list;

        // Empties the local hand whenever findPlayer returns a seat with that id.
        if (target != null && target.id == playerId && hand != null) {
            hand.removeAllElements();
        }
    }


    /**
     * Applies end-of-round results. Experience 30 with currencyDelta -50 becomes 0. scoreDelta is
     * added to the display value, which is copied to the local player when the seat is theirs.
     */
    public final static void applyScore(int playerId, byte placement, int scoreDelta, int currencyDelta) {
        Avatar seat = findPlayer(playerId);
        if (seat != null) {
            seat.hidden = false;
            int totalCurrency = seat.experience + currencyDelta;
            // Experience never goes below zero.
            if (totalCurrency < 0) {
                totalCurrency = 0;
            }

            seat.setExperience(totalCurrency);
            seat.setDisplayValue(seat.getDisplayValue() + scoreDelta);
            if (seat.id == GameMidlet.player.id) {
                GameMidlet.player.setDisplayValue(seat.getDisplayValue());
            }
        }

        // Placement is shown one-based, so 0 prints as 1.
        showChat(playerId, new StringBuffer().append(Strings.scorePrefix).append(placement + 1).toString());
    }

    public final static void setWaiting() {
        waiting = true;
    }

    /**
     * Shows the text as the local player's message with duration 100, and hands the turn to the
     * local player.
     */
    public final void showMessage(String text) {
        showMessage(text, 100, GameMidlet.player.id);

        turnIndex = GameMidlet.player.id;
    }

    /**
     * Setting paused to false stops hand input, hand painting and the round soft keys.
     */
    public final static void clearPaused() {
        GameScreen.renderSnapshot();
        paused = false;
    }

    /**
     * Iterates backwards so removing index i leaves the lower, still unvisited indices in place.
     */
    private void removeCards(byte[] toRemove) {
        for (int i = hand.size() - 1; i >= 0; i--) {
            PositionTween card = (PositionTween) hand.elementAt(i);
            for (int j = 0; j < toRemove.length; j++) {
                if (card.direction == toRemove[j]) {
                    hand.removeElementAt(i);
                }
            }
        }
    }

    /**
     * Returns the bytes of selected cards in CardAction.sortBytes order. An empty array, when
     * nothing is selected, is the case callers test to offer play rather than kick.
     */
    private byte[] getSelectedCards() {
        Vector selected = new Vector();
        int count = hand.size();
        for (int i = 0; i < count; i++) {
            PositionTween card = (PositionTween) hand.elementAt(i);
            if (card.visible) {
                selected.addElement(card);
            }
        }
        count = selected.size();
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            PositionTween card = (PositionTween) selected.elementAt(i);
            result[i] = card.direction;
        }
        CardAction.sortBytes(result);
        return result;
    }

    static {
        // Seeds the shared generator once at class load; showPlayed uses it for jitter.
        MathUtil.random.setSeed(System.currentTimeMillis());
    }
}
