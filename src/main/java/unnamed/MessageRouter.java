package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import main.GameMidlet;

public final class MessageRouter {
    public static boolean sessionActive;

    public static void showMessage(String msg) {
        GameCanvas.showText(msg);
    }

    /**
     * Restores the player's name from the account nickname and clears the session caches
     */
    public static void resetState() {
        GameMidlet.player.setName(MessageEvent.getInstance().account.getText());
        SessionCleaner.clean();
        if (DataTable.connectionId == -1) {
            HouseMessageWriter.getInstance().sendHouseRefresh();
        } else {
            GameState.getInstance().reset();
        }
        HouseMessageWriter.getInstance().sendHouseLeave();
        DataTable.cache = new Hashtable();
        DataTable.secondaryCache = new Hashtable();
    }

    public final void sendRequest(String title, String content) {
        TextPayload payload = new TextPayload(content);
        Vector items;
        (items = new Vector()).addElement(new MenuItem(Resources.titleText, payload));
        items.addElement(new MenuItem(Resources.infoText, new ClientInfo()));

        Panel.visible = false;
        GameCanvas.showMenu(title, items);

        MessageRouter.sessionActive = true;
    }

    public static void handleMessage(byte type) {
        if (GameMidlet.synchronize == 9) {
            MessageRouter.sessionActive = false;
        }

        System.out.println("doGetHandler: " + ((int) type) + "    " + GameState.loadId);
        if (ExtendedHandler.getInstance().resultHandler != null) {
            switch (type) {
                case 3:
                    Navigator.back();
                    GameState.getInstance();
                    GameState.restart();
                    break;
                case 8:
                    GameState.getInstance().dirty = true;
                    SessionCleaner.clean();

                    if (GameState.pendingId != -1) {
                        ChatService.getInstance().sendTo(GameState.pendingId);
                        GameState.pendingId = -1;
                        break;
                    }

                    if (GameState.loadId != -1) {
                        GameCanvas.currentScreen.setTickCount(57 + GameState.loadId, false);
                        if (GameCanvas.storyEnabled && Config.mode == 57) {
                            GameCanvas.storyScreen = new StoryScreen();
                            GameCanvas.storyScreen.showLevelStep();
                        }
                        GameMidlet.player.setStateOnly((byte) 4);
                        GameCanvas.closeDialog();
                        break;
                    }

                    GameState.getInstance().reset();
                    GameCanvas.closeDialog();
                    break;
                case 9:
                    GameMenu.resetIfReturning();

                    if (Config.slot == -1) {
                        if (!KeptScreen.active) {
                            if (GameMidlet.synchronize == 12) {
                                Config.stage = 24;
                                Config.lastId = -1;
                                ChatManager.getInstance().sendCommand(GameState.pendingCode, -1);
                            } else if (GameMidlet.synchronize == 3) {
                                GameCanvas.closeDialog();
                                ChatManager.getInstance().sendCommand(GameState.pendingCode, -1);
                            } else if (GameState.loadId != -1) {
                                GameState.getInstance();
                                GameState.advance();
                            } else if (GameState.pendingRequest != -1) {
                                GameCanvas.closeAll();
                                ChatManager.getInstance().sendCommand(GameState.pendingRequest, -1);
                                GameState.pendingRequest = -1;
                            } else {
                                GameState.getInstance().advanceNext();
                            }
                        } else {
                            GameCanvas.closeDialog();
                            KeptScreen.getInstance().activate();
                            GameCanvas.closeDialog();
                        }
                    } else {
                        Config.retries = -1;
                    }
                    break;
                case 10:
                    if (ServerMessageHandler.instance == null)
                        ServerMessageHandler.instance = new ServerMessageHandler();
                    ExtendedHandler.getInstance().resultHandler = ServerMessageHandler.instance;
                    if (Assets.loginId == -1) {
                        Packet p;
                        (p = ActionQueue.getInstance()).start((byte) 51);
                        p.writeInt(DataTable.sessionId);
                        p.send();
                    } else if (CityScreen.collectedItems == null) {
                        ActionQueue.getInstance().flush();
                    } else {
                        ChatManager.getInstance().sendCommand(25, 0);
                        CityScreen.loadSprites();
                        CityScreen.getInstance().reloadLand(GameMidlet.player.id, false);
                    }
                    break;
                case 11:
                    SessionCleaner.clean();
                    Config.mode = -1;
                    ChatManager.getInstance().sendCommand(21, 0);
                    if (GameState.pendingAction != -1) {
                        GameCanvas.closeAll();
                        HouseMessageWriter.getInstance().sendHouseShort(0, 0);
                    }
                    break;
                case 12:
                    if (MenuHandler.instance == null)
                        MenuHandler.instance = new MenuHandler();
                    ExtendedHandler.getInstance().resultHandler = MenuHandler.instance;
                    Packet p2 = ChatService.getInstance();
                    GameCanvas.closeAll();
                    p2.start((byte) 1);
                    p2.send();
                    break;
            }
        }
        GameMidlet.synchronize = type;
    }

    public final void showOptions(int tileId, byte id, String[] options) {
        if (ScrollList.pendingCallback != null) {
            ScrollList.pendingCallback = null;
        }
        GameCanvas.closeDialog();

        Vector items = new Vector();
        for (int i = 0; i < options.length; i++) {
            items.addElement(new MenuItem(options[i], new OptionAction(new MenuOption(i))));
        }
        ScrollList.getInstance().setListItems(items, 0);
    }
}
