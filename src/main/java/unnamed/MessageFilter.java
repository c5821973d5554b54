package unnamed;

import java.util.Enumeration;

import main.GameMidlet;

/**
 * Decides whether incoming chat text is hidden: filterMessage returns true to swallow it.
 * Depending on the map, it also clears login flags, stops the auto mode loop, or drives a
 * request-and-confirm exchange. onRoomEvent and handleItemResult react to room and item events for
 * the local player. The awaitingReply flag ties the pause keyword to the next menu keyword, so
 * those two must arrive in that order.
 */
public final class MessageFilter {

    public static boolean filterMessage(String content) {
        // On map 24 the menu keyword is hidden only while the turn runner or a tool or farm menu
        // is active. Start and exit keywords are always hidden there and clear the matching login
        // flag.
        if (GameState.mapId == 24) {
            if ((TurnRunner.busy || ToolMenuCommand.menuOpened
                    || FarmMenuCommand.menuOpened)
                    && content.equals(Keywords.menuKeyword())) {
                return true;
            }
            boolean isStart = content.equals(Keywords.startKeyword());
            boolean isExit = content.equals(Keywords.exitKeyword());
            if (isStart || isExit) {
                if (isStart) {
                    AutoState.loginPending = false;
                }
                if (isExit) {
                    AutoState.reloginPending = false;
                }
                return true;
            }
        }
        // Warning texts are hidden while auto mode runs. A stop keyword ends the loop, but the
        // message is still shown, hence false.
        if (GameState.mapId == 23 && AutoModeTask.retryPending) {
            if (content.indexOf(Keywords.warnKeyword1()) != -1
                    || content.indexOf(Keywords.warnKeyword2()) != -1
                    || content.indexOf(Keywords.warnKeyword3()) != -1) {
                return true;
            }
            if (content.indexOf(Keywords.stopKeyword1()) != -1
                    || content.indexOf(Keywords.stopKeyword2()) != -1
                    || content.indexOf(Keywords.stopKeyword3()) != -1
                    || content.indexOf(Keywords.stopKeyword4()) != -1) {
                AutoModeTask.retryPending = false;
                return false;
            }
        }
        if (RemoteValueLoader.running && (GameState.mapId == 14
                || GameState.mapId == 15
                || GameState.mapId == 16)) {
            // The pause keyword sends request 448 and arms awaitingReply, so only the
            // next menu keyword counts as a confirmation.
            if (content.equals(Keywords.pauseKeyword())) {
                HouseMessageWriter.getInstance().sendHouseShort(448, 1);
                awaitingReply = true;
                return true;
            }
            if (awaitingReply && content.equals(Keywords.menuKeyword())) {
                awaitingReply = false;
                confirmCount++;
                MiniGameScene.getInstance().onPlayerLeft(
                        GameMidlet.player.id);
                MiniGameScene.getInstance().onPointerReleased(0, 0);
                return true;
            }
            // The length check guards substring(0, 11), which needs at least 11 characters. A
            // message with the reply prefix counts one skip and is hidden.
            if (content.length() > 10 && content.substring(0, 11)
                    .equals(Keywords.replyPrefix())) {
                skipCount++;
                // Keys already in pendingValues are removed from storedValues. An uploader starts
                // only if some stored value remains.
                if (RemoteValueLoader.fetchActive
                        && !RemoteValueLoader.storedValues.isEmpty()) {
                    Enumeration keys = RemoteValueLoader.storedValues.keys();
                    while (keys.hasMoreElements()) {
                        Integer key = (Integer) keys.nextElement();
                        if (RemoteValueLoader.pendingValues.containsKey(key)) {
                            RemoteValueLoader.storedValues.remove(key);
                        }
                    }
                    if (!RemoteValueLoader.storedValues.isEmpty()) {
                        StatsUploader uploader = new StatsUploader();
                        uploader.start2();
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only on a positive delta for the local player. It releases the pointer, then sends
     * request 9 if RemoteValueLoader is running, or shows a status text if not.
     */
    public static void onRoomEvent(int playerId, int delta) {
        if (playerId == GameMidlet.player.id && delta > 0) {
            MiniGameScene.getInstance().onPointerReleased(0, 0);
            if (!RemoteValueLoader.running) {
                GameCanvas.showMessage(Messages.statusTexts[2]);
                return;
            }
            ChatService.getInstance().send(9, (byte) 0, 1);
        }
    }

    public static boolean handleItemResult(MiniGameScene scene, Seat seat,
            int itemId, short result) {
        // Only a -1 result on a non-null seat is handled; false tells the caller the result was
        // not consumed.
        if (seat == null || result != -1) {
            return false;
        }
        // If the occupant is in neither move state 2 nor 13, the seat is removed from
        // ActionIds.seats instead of being marked finished.
        if (((MovingSprite) seat.occupant).moveState != 2
                && ((MovingSprite) seat.occupant).moveState != 13) {
            ActionIds.seats.removeElement(seat);
            return true;
        }
        seat.itemCode = itemId;
        seat.finished = true;
        seat.setState(0);
        if (seat.occupant.id == GameMidlet.player.id) {
            scene.onPointerReleased(1, 0);
        }
        return true;
    }

    public static int warnCount = 0;
    public static int skipCount = 0;
    public static int confirmCount = 0;
    public static int retryCount = 0;

    private static boolean awaitingReply = false;
}
