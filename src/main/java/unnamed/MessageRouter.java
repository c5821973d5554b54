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
        GameMidlet.player.setName(AppContext.getInstance().player.getNickname());
        SessionCleaner.clean();
        if (DataTable.connectionId == -1) {
            NetworkManager.getInstance().sendRefresh();
        } else {
            GameState.getInstance().reset();
        }
        NetworkManager.getInstance().sendHouseLeave(GameMidlet.player.slot);
        DataTable.cache = new Hashtable();
        DataTable.secondaryCache = new Hashtable();
    }

    public final void sendRequest(String title, String content) {
        TextPayload payload = new TextPayload(content);
        Vector items;
        (items = new Vector()).addElement(new MenuItem(Resources.titleText, payload));
        items.addElement(new MenuItem(Resources.infoText, new ClientInfo()));

        GameCanvas.mainPanel.setVisible(false);
        GameCanvas.open(title, items);

        MessageRouter.sessionActive = true;
    }

    public static void handleMessage(byte type) {
        if (GameMidlet.synchronize == 9) {
            MessageRouter.sessionActive = false;
        }

        System.out.println("doGetHandler: " + ((int) type) + "    " + GameState.loadId);
        if (Dispatcher.getInstance().handler != null) {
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
                        GameCanvas.screen.setTickCount(57 + GameState.loadId);
                        if (GameCanvas.pending && Config.mode == 57) {
                            GameCanvas.storyScreen = new StoryScreen();
                            GameCanvas.storyScreen.showLevel(GameState.currentLevel);
                        }
                        GameMidlet.player.setStatus(4);
                        GameCanvas.refresh();
                        break;
                    }

                    GameState.getInstance().reset();
                    GameCanvas.refresh();
                    break;
                case 9:
                    Particle.tick();

                    if (Config.slot == -1) {
                        if (!Display2.active) {
                            if (GameMidlet.synchronize == 12) {
                                Config.stage = 24;
                                Config.lastId = -1;
                                ChatService2.getInstance().send(GameState.pendingCode, -1);
                            } else if (GameMidlet.synchronize == 3) {
                                GameCanvas.menu.close();
                                ChatService2.getInstance().send(GameState.pendingCode, -1);
                            } else if (GameState.loadId != -1) {
                                GameState.getInstance();
                                GameState.advance();
                            } else if (GameState.pendingRequest != -1) {
                                GameCanvas.hide();
                                ChatService2.getInstance().send(GameState.pendingRequest, -1);
                                GameState.pendingRequest = -1;
                            } else {
                                GameState.getInstance().advanceNext();
                            }
                        } else {
                            GameCanvas.menu.close();
                            Display2.getInstance().activate();
                            GameCanvas.refresh();
                        }
                    } else {
                        Config.retries = -1;
                    }
                    break;
                case 10:
                    if (Handler.instance == null)
                        Handler.instance = new Handler();
                    Dispatcher.getInstance().handler = Handler.instance;
                    if (Assets.loginId == -1) {
                        OutputPacket p;
                        (p = PacketBuilder.getInstance()).writeByte((byte) 51);
                        p.writeInt(DataTable.sessionId);
                        p.send();
                    } else if (CityScreen.collectedItems == null) {
                        PacketBuilder.getInstance().flush();
                    } else {
                        ChatService2.getInstance().send(25, 0);
                        CityScreen.load();
                        CityScreen.getInstance().enterLand(GameMidlet.player.slot, false);
                    }
                    break;
                case 11:
                    Cleanup.run();
                    Config.mode = -1;
                    ChatService2.getInstance().send(21, 0);
                    if (GameState.pendingAction != -1) {
                        GameCanvas.hide();
                        NetworkManager.getInstance().sendHouseShort(0);
                    }
                    break;
                case 12:
                    if (MenuHandler.instance == null)
                        MenuHandler.instance = new MenuHandler();
                    Dispatcher.getInstance().handler = MenuHandler.instance;
                    OutputPacket p2 = ChatService.getInstance();
                    GameCanvas.hide();
                    p2.writeByte((byte) 1);
                    p2.send();
                    break;
            }
        }
        GameMidlet.synchronize = type;
    }

    public final void showOptions(int tileId, byte id, String[] options) {
        if (GameCanvas.pendingCallback != null) {
            GameCanvas.pendingCallback = null;
        }
        GameCanvas.refresh();

        Vector items = new Vector();
        for (int i = 0; i < options.length; i++) {
            items.addElement(new MenuItem(options[i], new OptionAction(i, tileId, id)));
        }
        ScrollList.getInstance().setListItems(items, 0);
    }
}
