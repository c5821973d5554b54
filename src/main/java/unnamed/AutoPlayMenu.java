package unnamed;

import java.util.Vector;

public final class AutoPlayMenu
        implements Action {
    public static boolean autoEnabled = false;

    public final void perform() {
        Vector items;
        (items = new Vector()).addElement(new MenuItem(new StringBuffer(String.valueOf(AutoPlayer.runFlag ? "T\u1eaft" : "B\u1eadt")).append(" Auto").toString(), new MenuAction(57)));
        items.addElement(new MenuItem("C\u00e0i \u0111\u1eb7t", new MenuAction(58)));
        ScrollList.getInstance().setListItems(items, 1);
    }

    public static void runAutoPlay() {
        showNotice("Y\u00eau c\u1ea7u c\u00e1c modder kh\u00f4ng n\u00ean s\u1eeda l\u1ea1i ph\u1ea7n n\u00e0y. S\u1ebd l\u00e0m \u1ea3nh h\u01b0\u1edfng t\u1edbi game sau n\u00e0y.");
        if (autoEnabled) {
            AutoPlayer.settings.showForm(2);
            AutoPlayer.sleepMs(1000L);
            return;
        }

        byte lastAction = AutoPlayer.lastStatus;

        if (AutoPlayer.runFlag && lastAction == 0 && RoomScreen.paused) {
            AutoPlayer.sleepMs(2000L);
            MenuCommand.enabled = false;
            RoomScreen.current.onPointerMoved(0);
            return;
        }

        if (AutoPlayer.runFlag && (lastAction == 1 || lastAction == 2) && GameState.mapId != 23) {
            AutoPlayer.sleepMs(1000L);
            GameCanvas.instance.press(-7);
            AutoPlayer.sleepMs(200L);
            GameCanvas.instance.press(-5);
            AutoPlayer.sleepMs(200L);
            GameCanvas.instance.press(-7);
        }

        if (AutoPlayer.runFlag && (GameState.mapId == 9 || GameState.mapId == -1) && !autoEnabled) {
            AutoPlayer.lastStatus = -1;
            AutoPlayer.sleepMs(8000L);
            AutoPlayer.getInstance().reloadMap(23);
            return;
        }

        if (AutoPlayer.runFlag && GameState.mapId == 23 && !autoEnabled) {
            AutoPlayer.sleepMs(300L);
            sendKeyPress(AutoSettingsScreen.autoBuyIndex);
            return;
        }

        if (!AutoPlayer.runFlag && lastAction == 2) {
            AutoPlayer.sleepMs(2000L);
            GameCanvas.closeAll();
            Commands.getInstance().sendStatus(3);
            ActionIds.actionCode = 2;
            return;
        }

        if (!AutoPlayer.runFlag && lastAction == 1) {
            AutoPlayer.sleepMs(2000L);
            if (AutoSettingsScreen.modeIndex == 1) {
                ClientPacketWriter.getInstance().sendRefresh();
            } else {
                ClientPacketWriter.getInstance().sendNamedPair(Byte.parseByte(AutoSettingsScreen.roomText), Byte.parseByte(AutoSettingsScreen.tableText), AutoSettingsScreen.passwordText);
            }
            AutoPlayer.sleepMs(2000L);
            MenuCommand.enabled = true;
            return;
        }
    }

    public static void sendKeyPress(int key) {
        if (key == 1) {
            ChatManager.getInstance().sendBytes(AutoModeTask.currentIndex, 0, 7);
        } else if (key == 2) {
            ChatManager.getInstance().sendBytes(AutoModeTask.currentIndex, 0, 4);
        } else if (key == 3) {
            if (AutoPlayer.diamondState == 0) {
                ChatManager.getInstance().sendBytes(AutoModeTask.currentIndex, 0, 4);
            }

            if (AutoPlayer.diamondState == 1) {
                ChatManager.getInstance().sendBytes(AutoModeTask.currentIndex, 0, 5);
            }
        } else if (key == 4) {
            ChatManager.getInstance().sendBytes(AutoModeTask.currentIndex, 0, 8);
        } else if (key == 5) {
            if (AutoPlayer.diamondState == 0) {
                ChatManager.getInstance().sendBytes(AutoModeTask.currentIndex, 0, 7);
            }

            if (AutoPlayer.diamondState == 1) {
                ChatManager.getInstance().sendBytes(AutoModeTask.currentIndex, 0, 8);
            }
        }
    }

    public static void enableAuto() {
        autoEnabled = true;
        AutoPlayer.stopRequested = false;
    }

    public static void showNotice(String notice) {
    }
}
