/*
 * Shows a caption box of wrapped text pages on top of one chosen screen (phase) and steps through
 * several scripted sequences, each picked by GameState.mapId. Each show*Step method loads its
 * lines on first use and usually places a marker MapSprite with tag -9. It also focuses and
 * freezes the Camera, passes the lines to GameCanvas.storyScreen and increments its static
 * counter. advancePage moves through the pages and, on the last page, starts the next step of the
 * running sequence or hides the box. isExpectedKey compares a key with stepCodes at the step just
 * shown.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Caption box that pages through wrapped lines for several scripted sequences. The step counters
 * are static, so they survive when a new instance replaces GameCanvas.storyScreen. resetProgress zeroes
 * most of them, but bonusIndex and endingIndex are left as they are.
 */
public final class StoryScreen extends MainMenuScreen {
    /**
     * One array of wrapped lines per input string; pageIndex picks the page that layoutLines and
     * render use.
     */
    private String[][] pageLines;
    private int pageIndex;
    private int boxY;
    private int boxHeight;
    private int padding;
    /**
     * Static and shared by all instances. When false, the box blinks and the continue hint and
     * super.render are skipped.
     */
    public static boolean playing;
    public byte frameIndex;
    private String[][] introLines;
    private static int introIndex;
     /**
      * Replaced by whichever sequence ran last; advancePage and restartIfNeeded read it without
      * checking which sequence set it.
      */
     private static short[] stepX;
    private static short[] stepY;
    private String[][] levelLines;
    public static int levelCounter;
    private String[][] scoreLines;
    public static int scoreIndex;
    private static int dialogIndex;
    private String[][] dialogLines;
    public static boolean skipRequested;
     /**
      * update and render do nothing unless this screen is GameCanvas.currentScreen.
      */
     private static GameScreen phase;
     /**
      * Indexed by a step counter minus one in isExpectedKey, because each show method increments
      * its counter after showing.
      */
     private static byte[] stepCodes;
    public static int stage;
     private String[][] menuItems;

    /**
     * Gives voiceId for the first five intro steps. When introIndex reaches length + 1 (6),
     * advanceIntro ends the intro.
     */
    private static byte[] tutorialKeys = {3, 7, 4, 1, 5};

    private String[][] bonusLines;
    private static int bonusIndex;

    private static int finalIndex;
    private String[][] finalLines;

    private String[][] endingLines;
    private static int endingIndex;

    /**
     * Sets the static skipRequested and playing, so creating an instance resets them for every
     * instance.
     */
    public StoryScreen() {
        frameIndex = 0;
        skipRequested = false;
        playing = true;
        padding = 10;
        pageIndex = 0;
        secondItem = new MenuItem("", new DelegatingCommand(this));
        super.firstItem = new MenuItem(Strings.startLabel, new OpenDialogAction());
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void update() {
        if (playing) {
            super.update();
        }
        if (!playing || (StoryScreen.phase != GameCanvas.currentScreen) || GameCanvas.popup != null || GameCanvas.currentList != null) {
            return;
        }
        // While a caption is loaded, clears entries 8, 6, 4 and 2 of GameCanvas.keyPressed on each
        // update, after super.update has run in this call.
        if (pageLines != null) {
            boolean[] flags = GameCanvas.keyPressed;
            GameCanvas.keyPressed[8] = false;
            flags[6] = false;
            flags[4] = false;
            flags[2] = false;
        }
        // The dialog, arrows and cursor are turned off only while pages remain after the current
        // one and GridScreen is not current.
        if (pageLines == null || pageIndex >= pageLines.length - 1 || GameCanvas.currentScreen == GridScreen.getInstance()) {
            return;
        }
        GameCanvas.dialogOpen = false;
        GameCanvas.arrowsVisible = false;
        GameCanvas.cursorVisible = false;
    }

    private void layoutLines() {
        // Height is lines times buttonSize plus twice layoutPadding, with a minimum of two rows.
        // Example: buttonSize 10, layoutPadding 4, one line gives 18, which is raised to 28.
        boxHeight = pageLines[pageIndex].length * MainMenuScreen.buttonSize + (MainMenuScreen.layoutPadding << 1);
        if (boxHeight < (MainMenuScreen.buttonSize << 1) + (MainMenuScreen.layoutPadding << 1)) {
            boxHeight = (MainMenuScreen.buttonSize << 1) + (MainMenuScreen.layoutPadding << 1);
        }
        boxY = 5;
    }

    @Override
    public final void render(Graphics g) {
        if (StoryScreen.phase == GameCanvas.currentScreen && GameCanvas.popup == null && GameCanvas.currentList == null) {
            GameCanvas.paintOverlay(g);
            g.translate(0, GameCanvas.panelOffset);
            // When not playing, the box is skipped on 3 frames of every 20 (frameCount % 20 of 0
            // to 2).
            if (!playing && GameCanvas.frameCount % 20 <= 2) {
                return;
            }
            MessageBubble.drawBubble(g, padding, boxY, GameCanvas.screenWidth - (padding << 1), boxHeight, 16777215, 1, (byte) 0);
            if (pageLines != null && pageLines[pageIndex] != null) {
                int shift = 0;
                if (pageLines[pageIndex].length == 1) {
                    // A single-line page is drawn 2 pixels higher.
                    shift = 2;
                }
                for (int j = 0; j < pageLines[pageIndex].length; j++) {
                    String line = pageLines[pageIndex][j];
                    // Centers the lines vertically in the box. Example: boxY 5, boxHeight 28, one
                    // line with buttonSize 10 gives row 5 + 14 - 5 = 14.
                    int row = boxY + boxHeight / 2 - pageLines[pageIndex].length * MainMenuScreen.buttonSize / 2 + j * MainMenuScreen.buttonSize;
                    GameCanvas.font.drawText(g, line, padding + (GameCanvas.screenWidth - (padding << 1)) / 2, row - shift, 2);
                }
                frameIndex++;
                if (frameIndex >= 8) {
                    frameIndex = 0;
                }
                // Moves the origin by the Effects or Camera offsets before super.render draws.
                if (GameCanvas.currentScreen == Effects.instance) {
                    g.translate(-Effects.originX + Effects.getInstance().posX, -Effects.originY + Effects.getInstance().posY);
                } else {
                    g.translate(-Camera.getInstance().offsetX, -Camera.getInstance().offsetY);
                }
            }
            if (!playing) {
                return;
            }
            super.render(g);
            // The hint is drawn on every frame while hintTimer is positive, using
            // altHintFormatter; otherwise it is drawn only when frameCount % 10 is 6 to 9.
            if (GameCanvas.frameCount % 10 <= 5 && GameCanvas.hintTimer <= 0) {
                return;
            }
            TextFormatter hintFormatter = GameCanvas.hintFormatter;
            if (GameCanvas.hintTimer > 0) {
                hintFormatter = GameCanvas.altHintFormatter;
            }
            hintFormatter.drawText(g, Strings.continueHint, GameCanvas.barSlots[1].x + GameScreen.originX / 2, GameCanvas.barSlots[1].y + GameCanvas.screenHeight / 2 - MainMenuScreen.iconSize / 2, 2);
        }
    }

    /**
     * Does nothing more once introIndex reaches tutorialKeys.length + 1, except dropping the story
     * screen and turning story off.
     */
    public final void advanceIntro() {
        if (introIndex == tutorialKeys.length + 1) {
            GameCanvas.storyScreen = null;
            GameCanvas.storyEnabled = false;
            return;
        }
        if (introLines == null) {
            this.introLines = Strings.loadIntroLines();
        }
        StoryScreen.phase = Effects.instance;
        StoryScreen.playing = true;
        if (introIndex < tutorialKeys.length) {
            Effects.getInstance().voiceId = tutorialKeys[introIndex];
        }
        // The lines go to GameCanvas.storyScreen, which is not necessarily this instance.
        GameCanvas.storyScreen.showLines(introLines[introIndex]);
        introIndex++;
    }

    public final void showLines(String[] lines) {
        pageLines = new String[lines.length][];
        for (int i = 0; i < pageLines.length; ++i) {
            // Each string is wrapped to the box's inner width less 35 * uiScale, so one page can
            // span several lines.
            pageLines[i] = GameCanvas.font.wrapText(lines[i], GameCanvas.screenWidth - (padding << 1) - 35 * MainMenuScreen.uiScale);
        }
        layoutLines();
        playing = true;
    }

    /**
     * Step 0 shows its text without moving the camera. Later steps focus on stepX at y 20, scaled
     * by uiScale. When levelCounter reaches stepX.length (3), the failure caption is shown
     * instead. Example: levelCounter 1 focuses on 312 * uiScale, shows levelLines[1] and leaves
     * the counter at 2.
     */
    public final void showLevelStep() {
        if (levelLines == null) {
            levelLines = Strings.loadLevelLines();
        }
        StoryScreen.phase = ActionIds.mainScreen;
        stepX = new short[]{180, 312, 720};
        stepCodes = new byte[]{10, 100, 107};
        if (levelCounter != 0) {
            if (levelCounter == stepX.length) {
                showFailure(288, 150);
                return;
            }
            Camera.getInstance().focusOn(stepX[levelCounter] * MainMenuScreen.uiScale, 20 * MainMenuScreen.uiScale);
            Camera.frozen = true;
        }
            // Unlike the bonus sequence, a marker is added at every step, including step 0.
            MapSprite entity = new MapSprite(-9, stepX[levelCounter], 50, 20);
            GameState.sprites.addElement(entity);
            GameState.setObjects(GameState.sprites);
        GameCanvas.storyScreen.showLines(levelLines[levelCounter]);
        levelCounter += 1;
    }

    /**
     * Step 0 adds no marker here; advancePage adds it when the first text reaches its last page.
     */
    public final void showBonusStep() {
        if (bonusLines == null) {
            bonusLines = Strings.loadBonusLines();
        }
        StoryScreen.phase = ActionIds.mainScreen;
        stepX = new short[]{865, 445, 95};
        // Holds five key codes, while stepX holds three positions.
        stepCodes = new byte[]{57, 104, 58, 100, 107};
        if (StoryScreen.bonusIndex != 0) {
            if (StoryScreen.bonusIndex == stepX.length) {
                showFailure(640, 150);
                return;
            }
            Camera.getInstance().focusOn(stepX[StoryScreen.bonusIndex] * MainMenuScreen.uiScale, 20 * MainMenuScreen.uiScale);
            Camera.frozen = true;
            MapSprite entity = new MapSprite(-9, stepX[StoryScreen.bonusIndex], 50, 20);
            GameState.sprites.addElement(entity);
            GameState.setObjects(GameState.sprites);
        }
        GameCanvas.storyScreen.showLines(this.bonusLines[StoryScreen.bonusIndex]);
        StoryScreen.bonusIndex += 1;
    }

    /**
     * Any key is accepted after a failure caption set skipRequested. Otherwise the sequence for
     * the current mapId (9 level, 23 bonus, 25 score, 57 dialog) is checked, and every other map
     * returns false. Example: mapId 9 and levelCounter 2 accept only key 100.
     */
    public static boolean isExpectedKey(int key) {
        if (skipRequested) {
            return true;
        }
        switch (GameState.mapId) {
            case 9:
                if (StoryScreen.levelCounter - 1 < StoryScreen.stepCodes.length && key == StoryScreen.stepCodes[StoryScreen.levelCounter - 1]) {
                    return true;
                }
                break;
            case 23:
                if (StoryScreen.bonusIndex - 1 < StoryScreen.stepCodes.length && key == StoryScreen.stepCodes[StoryScreen.bonusIndex - 1]) {
                    return true;
                }
                break;
            case 25:
                if (StoryScreen.scoreIndex <= StoryScreen.stepCodes.length && key == StoryScreen.stepCodes[StoryScreen.scoreIndex - 1]) {
                    return true;
                }
                break;
            case 57:
                if (StoryScreen.dialogIndex <= StoryScreen.stepCodes.length && key == StoryScreen.stepCodes[StoryScreen.dialogIndex - 1]) {
                    return true;
                }

        }
        return false;
    }

    public final void showScoreStep(GameScreen target) {
        if (scoreLines == null) {
            scoreLines = Strings.loadScoreLines();
        }
        StoryScreen.phase = target;
        if (StoryScreen.scoreIndex == 0) {
            // Entries 1 and 2 hold -1, and markers and the camera use them as stated.
            stepX = new short[]{372, -1, -1, 220};
            stepY = new short[]{25, -1, -1, 25};
            stepCodes = new byte[]{52, -1, -1, 24};
        } else if (StoryScreen.scoreIndex == scoreLines.length) {
            showFailure(170, 150);
            return;
        }
        // Before the second step, markers from earlier steps are removed.
        if (StoryScreen.scoreIndex == 1) {
            clearMessages();
        }
        MapSprite entity = new MapSprite(-9, stepX[StoryScreen.scoreIndex], stepY[StoryScreen.scoreIndex], 20);
            GameState.sprites.addElement(entity);
            GameState.setObjects(GameState.sprites);
        Camera.getInstance().focusOn(stepX[StoryScreen.scoreIndex] * MainMenuScreen.uiScale, 20 * MainMenuScreen.uiScale);
        Camera.frozen = true;
        GameCanvas.storyScreen.showLines(scoreLines[StoryScreen.scoreIndex]);
        StoryScreen.scoreIndex += 1;
    }

    /**
     * Shows the next ending text without changing phase, the camera or the markers.
     */
    public final void showEndingStep() {
        if (endingLines == null) {
            endingLines = Strings.loadEndingLines();
        }
        GameCanvas.storyScreen.showLines(endingLines[StoryScreen.endingIndex]);
        StoryScreen.endingIndex += 1;
    }

    public final void showTutorialStep() {
        if (menuItems == null) {
            menuItems = Strings.loadMenuLines();
        }
        StoryScreen.phase = ActionIds.mainScreen;
        // Stage 0 only sets the expected key (56) and shows its text. Stages 1 to 3 focus on
        // stepX/stepY[stage - 1], and later stages unfreeze the camera.
        if (StoryScreen.stage == 0) {
            stepCodes = new byte[]{56};
        } else {
            // This check runs before the stage < 4 branch, so the failure caption takes priority.
            if (StoryScreen.stage == menuItems.length) {
                showFailure(170, 170);
                return;
            }
            if (StoryScreen.stage < 4) {
                stepX = new short[]{12, 480, 230};
                stepY = new short[]{110, 110, 12};
                Camera.getInstance().focusOn(stepX[StoryScreen.stage - 1] * MainMenuScreen.uiScale, stepY[StoryScreen.stage - 1] * MainMenuScreen.uiScale);
                Camera.frozen = true;
                MapSprite entity = new MapSprite(-9, stepX[StoryScreen.stage - 1], stepY[StoryScreen.stage - 1], 20);
                GameState.sprites.addElement(entity);
                GameState.setObjects(GameState.sprites);
            } else {
                Camera.frozen = false;
            }
        }
        GameCanvas.storyScreen.showLines(menuItems[StoryScreen.stage]);
        StoryScreen.stage += 1;
    }

    public final void showDialogStep(GameScreen target) {
        if (dialogLines == null) {
            dialogLines = Strings.loadDialogLines();
        }
        phase = target;
        // The first step places its marker at x 204 (192 + 12), y 135, and focuses without
        // freezing the camera; only later steps freeze it.
        if (dialogIndex == 0) {
            stepX = new short[]{192};
            stepCodes = new byte[]{56};
            MapSprite entity = new MapSprite(-9, stepX[dialogIndex] + 12, 135, 20);
            GameState.sprites.addElement(entity);
            GameState.setObjects(GameState.sprites);
            Camera.getInstance().focusOn((stepX[dialogIndex] + 12) * MainMenuScreen.uiScale, 130 * MainMenuScreen.uiScale);
        } else {
            if (dialogIndex == dialogLines.length) {
                showFailure(180, 240);
                return;
            }
            Camera.frozen = true;
        }
        GameCanvas.storyScreen.showLines(dialogLines[dialogIndex]);
        dialogIndex += 1;
    }

    private void showFinalStep() {
        if (finalLines == null) {
            finalLines = Strings.loadFinalLines();
        }
        phase = CityScreen.instance;

        if (finalIndex == 0) {
            // Positions are taken from CityScreen state when the sequence starts and are reused by
            // later steps.
            stepX = new short[]{(short) (CityScreen.getInstance().slots[0].x * GameState.tileSize + 12), (short) (CityScreen.mapBottomCell.x + 12), (short) (CityScreen.pendingCountA), (short) (CityScreen.playerState.posX), (short) (CityScreen.mapStartCell.x + 12)};
            stepY = new short[]{36, 36, (short) (CityScreen.pendingCountB + 15), 36, 36};
        }
        // Maps finalIndex to a position: 0 to 2 give 0, then 3 to 6 give 1 to 4, and higher values
        // are used as they are. Example: finalIndex 4 gives 2, a marker at (pendingCountA,
        // pendingCountB + 15).
        int dialogAction = finalIndex;
        if (finalIndex < 3) {
            dialogAction = 0;
        } else if (finalIndex == 3) {
            dialogAction = 1;
        } else if (finalIndex == 4) {
            dialogAction = 2;
        } else if (finalIndex == 5) {
            dialogAction = 3;
        } else if (finalIndex == 6) {
            dialogAction = 4;
        }
        // Steps 3 and 6 move the camera without adding a marker.
        if (finalIndex < 3 || finalIndex == 4 || finalIndex == 5) {
            MapSprite entity = new MapSprite(-9, stepX[dialogAction], stepY[dialogAction], 20);
            GameState.sprites.addElement(entity);
            GameState.setObjects(GameState.sprites);
        }
        Camera.getInstance().focusOn(stepX[dialogAction] * MainMenuScreen.uiScale, 36 * MainMenuScreen.uiScale);
        Camera.frozen = true;

        GameCanvas.storyScreen.showLines(finalLines[finalIndex]);
        finalIndex++;
        ((MainMenuScreen) CityScreen.getInstance()).firstItem = null;
    }

    /**
     * Removes every marker object (state 1, tag -9). The index steps back after each removal
     * because the following element shifts into slot i. Any object in state 1 is assumed to be a
     * MapSprite.
     */
    private static void clearMessages() {
        for (int i = 0; i < GameState.sprites.size(); i++) {
            GameObject entity = (GameObject) GameState.sprites.elementAt(i);
            if (entity.state == 1 && (((MapSprite) entity).objectId == -9)) {
                GameState.sprites.removeElement(entity);
                --i;
            }
        }
    }

    /**
     * Sets skipRequested, so isExpectedKey then accepts any key and advancePage does not show this
     * caption again for final step 7. It replaces all markers with one at the given cell.
     */
    private void showFailure(int cellX, int cellY) {
        pageIndex = 0;
        skipRequested = true;
        StoryScreen.clearMessages();
        MapSprite entity = new MapSprite(-9, cellX, cellY, 20);
        GameState.sprites.addElement(entity);
        GameState.setObjects(GameState.sprites);
        Camera.getInstance().focusOn(cellX * MainMenuScreen.uiScale, cellY * MainMenuScreen.uiScale);
        Camera.frozen = true;
        String[] lines = Strings.loadFailureLines();
        GameCanvas.storyScreen.showLines(lines);
    }

    /**
     * Uses the same mapping as showFinalStep for finalIndex up to 4 and needs stepX already set.
     * Example: finalIndex 4 gives 2, which is below stepX.length 5, so a new instance shows
     * finalLines[4] again.
     */
    public static void restartIfNeeded() {
        int dialogAction = finalIndex;
        if (finalIndex < 3) {
            dialogAction = 0;
        } else if (finalIndex == 3) {
            dialogAction = 1;
        } else if (finalIndex == 4) {
            dialogAction = 2;
        }
        if (dialogAction < stepX.length) {
            GameCanvas.storyScreen = new StoryScreen();
            GameCanvas.storyScreen.showFinalStep();
        }
    }

    public static void resetProgress() {
        GameCanvas.storyEnabled = true;
        finalIndex = 0;
        scoreIndex = 0;
        stage = 0;
        levelCounter = 0;
        introIndex = 0;
        dialogIndex = 0;
        skipRequested = false;
        // The box stays hidden until a show method sets playing again.
        playing = false;
    }

    static void advancePage(StoryScreen screen) {
        StoryScreen c = screen;
        // More pages remain, so the box moves to the next page and its height is recomputed.
        if (c.pageIndex < c.pageLines.length - 1) {
            ++c.pageIndex;
            playing = true;
            c.layoutLines();
            // When the first bonus text or first level text reaches its last page, the camera
            // focuses on stepX[0] at y 20 without uiScale. Only the bonus sequence also adds its
            // first marker.
            if (GameState.mapId == 23) {
                if (bonusIndex == 1 && c.pageIndex == c.pageLines.length - 1) {
                    Camera.getInstance().focusOn(stepX[0], 20);
                    Camera.frozen = true;
                    MapSprite entity = new MapSprite(-9, stepX[StoryScreen.bonusIndex - 1], 50, 20);
                        GameState.sprites.addElement(entity);
                        GameState.setObjects(GameState.sprites);
                }
            } else if (GameState.mapId == 9
                    && StoryScreen.levelCounter == 1 && c.pageIndex == c.pageLines.length - 1) {
                Camera.getInstance().focusOn(stepX[0], 20);
                Camera.frozen = true;
            }
        } else if (c.pageIndex == c.pageLines.length - 1) {
            Camera.frozen = false;
            if (100 == GameState.mapId) {
                GameCanvas.storyScreen = null;
                return;
            }
            // Calls advanceIntro after all intro lines have been shown; it ends the intro only
            // when introIndex equals tutorialKeys.length + 1.
            if (GameCanvas.currentScreen == Effects.instance && c.introLines != null && StoryScreen.introIndex == c.introLines.length) {
                c.advanceIntro();
                return;
            }
            if (GameState.mapId == 24) {
                // Final steps 3 to 6 each clear the markers and chain the next step on a new
                // instance.
                if (finalIndex == 3 || finalIndex == 4 || finalIndex == 5 || finalIndex == 6) {
                    clearMessages();
                    GameCanvas.storyScreen = new StoryScreen();
                    GameCanvas.storyScreen.showFinalStep();
                    playing = true;
                    return;
                }
                if (finalIndex == 7 && playing && !skipRequested) {
                    c.showFailure(470, 168);
                    return;
                }
            } else if (GameState.mapId == 25) {
                // The score box is dropped only when the second-to-last text has just been shown.
                if (scoreIndex == c.scoreLines.length - 1) {
                    GameCanvas.storyScreen = null;
                }
            } else if (GameState.mapId == 13) {
                // Resets the page so the next tutorial step starts from its first page.
                c.pageIndex = 0;
                if (!skipRequested) {
                    c.showTutorialStep();
                    return;
                }
            }
            // No next step applies, so the box returns to its top position and playing is switched
            // off.
            c.boxY = 5;
            playing = false;
        }
    }
}
