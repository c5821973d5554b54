package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

public final class ChatScreen extends GameScreen {
    private Vector chats = new Vector();
    private GameScreen previousScreen;
    public ChatEntry worldChat;
    public int currentIndex;
    public static Panel inputPanel;
    public static ChatScreen instance;
    public static int margin;
    private static int listTop;
    public MenuItem backCommand;
    private boolean inputVisible = true;

    
    public static ChatScreen getInstance() {
		if (instance == null) {
			instance = new ChatScreen();
		}
		return instance;
	}
    
    public final void open(GameScreen from) {
        this.previousScreen = from;
        GameScreen.phase = 0;
        getInstance().currentIndex = getInstance().chats.size() - 1;
        this.layoutInput();
        ItemList.getInstance().selectedIndex = this.currentIndex;
        getInstance().loadCurrentChat();
        this.inputVisible = this.getChat(this.currentIndex).scrollable;
        refreshLayout();
        ItemList.getInstance().setSelection(this.getChat(this.currentIndex).title, this.currentIndex);
        super.activate();
    }

    private void layoutInput() {
        if (GameMenu.active3) {
            if (GameCanvas.layoutMode == 0) {
                ItemList.getInstance().init(this.getChat(this.currentIndex).title,
                        GameCanvas.screenWidth - (margin << 1),
                        GameCanvas.screenHeight - GameCanvas.bottomBarHeight - (margin << 1),
                        this.chats.size());
                return;
            }
            ItemList.getInstance().init(this.getChat(this.currentIndex).title, GameCanvas.screenWidth - (margin << 1),
                    GameCanvas.screenHeight - GameCanvas.titleHeight - GameCanvas.bottomBarHeight - 10
                            + (GameMenu.active3 && this.previousScreen != RoomScreen.instance ? -20 : 0),
                    this.chats.size());
            ChatScreen.listTop = ItemList.getInstance().y = 10 + GameCanvas.titleHeight;
        } else {
            ItemList.getInstance().init(this.getChat(this.currentIndex).title, GameCanvas.screenWidth - (margin << 1),
                    GameCanvas.screenHeight - GameCanvas.titleHeight - GameCanvas.bottomBarHeight - 10,
                    this.chats.size());
            ChatScreen.listTop = ItemList.getInstance().y = 10 + GameCanvas.titleHeight;
        }
    }

    public final void onPointerPressed(final int n, final int n2) {
        switch (n) {
            case 2: {
                this.previousScreen.activate();
                this.previousScreen = null;
                break;
            }
            case 10: {
                this.removeChat(this.getChat(this.currentIndex));
            }
        }
    }

    public final void onPointerReleased(final int n, final int n2) {
        switch (n) {
            case 1: {
                ChatManager.getInstance().send(inputPanel.getText());
                inputPanel.setText("");
                break;
            }
            case 2: {
                this.previousScreen.activate();
                this.previousScreen = null;
                break;
            }
            case 3: {
                if (!inputPanel.getText().equals("")) {
                    final ChatEntry scrollableTextBox = this.getChat(this.currentIndex);
                    final String text;
                    if ((text = inputPanel.getText()).indexOf("hack") != -1) {
                        scrollableTextBox.appendLines(((Avatar) GameMidlet.player).name + ": " + text);
                        String s = text + " ";
                        for (int i = 0; i < scrollableTextBox.lines.size(); ++i) {
                            s += (String) scrollableTextBox.lines.elementAt(i);
                        }
                        Commands.getInstance().sendRaw(scrollableTextBox.id, s);
                        inputPanel.setText("");
                    } else {
                        Commands.getInstance().sendChat(scrollableTextBox.id, text);
                        inputPanel.setText("");
                        scrollableTextBox.appendLines(((Avatar) GameMidlet.player).name + ": " + text);
                    }
                }
                break;
            }
            case 4: {
                this.previousScreen.activate();
                this.previousScreen = null;
                break;
            }
            case 5: {
                final Vector listItems = new Vector();
                if (this.getChat(this.currentIndex) != this.worldChat) {
                    listItems.addElement(new MenuItem(Strings.closeChat, 10));
                    // The tab's player, as EnterMapAction and ExitToMenuAction read it: id and name.
                    Avatar peer = new Avatar();
                    peer.id = this.getChat(this.currentIndex).id;
                    peer.label = this.getChat(this.currentIndex).title;
                    listItems.addElement(new MenuItem(Strings.ignoreChat, new EnterMapAction(peer)));
                    listItems.addElement(new MenuItem(Strings.unmuteChat, new ExitToMenuAction(peer)));
                }
                listItems.addElement(new MenuItem(Strings.back, 2));
                ScrollList.getInstance().setListItems(listItems, 0);
                break;
            }
            case 10: {
                this.removeChat(this.getChat(this.currentIndex));
                break;
            }
        }
    }

    public final void onShow() {
        if (GameCanvas.layoutMode == 0) {
            if (GameMenu.active3) {
                super.firstItem = new MenuItem(Strings.back, 4);
            } else {
                super.firstItem = new MenuItem(Strings.menu, 5);
            }
        } else if (this.getChat(this.currentIndex) == this.worldChat) {
            super.firstItem = new MenuItem(Strings.back, 4);
        } else {
            super.firstItem = new MenuItem(Strings.closeChat, 10);
        }
        this.worldChat = new ChatEntry(Strings.worldChatTitle, -1, null, null, false);
    }

    public ChatScreen() {
        super();
        this.backCommand = new MenuItem(Strings.closeChat, 10);
        if (GameCanvas.layoutMode == 0) {
            ChatScreen.margin = ChatScreen.listTop = 10;
        } else {
            ChatScreen.margin = ChatScreen.listTop = MainMenuScreen.gapSize;
        }
        ChatScreen.inputPanel = new Panel();
        ChatScreen.inputPanel.x = ChatScreen.margin + 5;
        this.refreshLayout();
        ChatScreen.inputPanel.setFocused(true);
        ChatScreen.inputPanel.updateHeight();
        this.onShow();
        final ChatEntry worldChat = this.worldChat;
        worldChat.viewHeight += 20;
        this.chats.addElement(this.worldChat);
        this.currentIndex = 0;
        this.loadCurrentChat();
    }

    public final void refreshLayout() {
        if (GameCanvas.currentScreen == this) {
            this.layoutInput();
            this.getChat(this.currentIndex).reset();
        }
        inputPanel.y = ItemList.getInstance().y + ItemList.getInstance().height - inputPanel.height - 6;
        inputPanel.width = GameCanvas.screenWidth - (ItemList.getInstance().x << 1) - 10;
    }

    private void loadCurrentChat() {
        this.getChat(this.currentIndex).ready = false;
        super.secondItem = this.getChat(this.currentIndex).parentMenu;
        super.thirdItem = this.getChat(this.currentIndex).owner;
        if (super.secondItem != null) {
            inputPanel.setText(this.getChat(this.currentIndex).text);
        }
        this.inputVisible = this.getChat(this.currentIndex).scrollable;
        this.getChat(this.currentIndex).reset();
        if (GameCanvas.currentScreen == this) {
            ItemList.getInstance().setSelection(this.getChat(this.currentIndex).title, this.currentIndex);
        }
    }

    public final void receiveMessage(final int n, final String s, final String s2) {
        ChatEntry scrollableTextBox;
        if ((scrollableTextBox = this.findChat(n)) == null) {
            scrollableTextBox = new ChatEntry(s, n, s.equals("admin") ? null : new MenuItem(Strings.send, 3),
                    s.equals("admin") ? null : ChatScreen.inputPanel.getItem(),
                    !s.equals("admin"));
            this.addChat(scrollableTextBox);
        } else {
            scrollableTextBox.ready = true;
            if (GameCanvas.currentScreen == this) {
                this.updateUnread();
            }
        }
        scrollableTextBox.addMessage(s, s2);
    }

    private ChatEntry findChat(final int n) {
        for (int i = 0; i < this.chats.size(); ++i) {
            if (((ChatEntry) this.chats.elementAt(i)).id == n) {
                return (ChatEntry) this.chats.elementAt(i);
            }
        }
        return null;
    }

    public final ChatEntry getChat(final int n) {
        if (n < this.chats.size()) {
            return (ChatEntry) this.chats.elementAt(n);
        }
        return null;
    }

    public final void render(final Graphics graphics) {
        this.previousScreen.paintOverlay(graphics);
        GameCanvas.paintOverlay(graphics);
        ItemList.getInstance().paint(graphics);
        graphics.translate(ChatScreen.margin,
                ChatScreen.listTop + ItemList.cursorColor + MainMenuScreen.layoutPadding);
        this.getChat(this.currentIndex).paint(graphics);
        if (this.inputVisible) {
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            ChatScreen.inputPanel.paint(graphics);
        }
        if (GameMenu.active3) {
            GameMenu.paintSoftKeys(graphics, super.firstItem, super.secondItem, super.thirdItem);
        } else {
            super.render(graphics);
        }
    }

    private void switchChat(final int n) {
        this.getChat(this.currentIndex).text = ChatScreen.inputPanel.getText();
        this.currentIndex += n;
        if (this.currentIndex < 0) {
            this.currentIndex = this.chats.size() - 1;
        }
        if (this.currentIndex >= this.chats.size()) {
            this.currentIndex = 0;
        }
        this.loadCurrentChat();
        this.getChat(this.currentIndex).updateScrollRange();
        ChatEntry.targetScroll = ChatEntry.maxScroll;
    }

    public final void onKey(final int n) {
        if (n == -3) {
            this.switchChat(-1);
        }
        if (n == -4) {
            this.switchChat(1);
        }
        if (this.inputVisible) {
            ChatScreen.inputPanel.handleKey(n);
        }
        super.onKey(n);
    }

    public final void update() {
        if (GameMenu.active3 && GameCanvas.layoutMode != 0) {
            GameCanvas.painter.setSoftKeys(super.firstItem, super.secondItem, super.thirdItem);
        } else {
            super.update();
        }
        if (GameCanvas.pointerPressed) {
            final int step;
            if ((step = ItemList.getInstance().findCollision()) != 0) {
                this.switchChat(step);
                GameCanvas.pointerPressed = false;
            }
        }
        this.getChat(this.currentIndex).update();
    }

    public final void onHide() {
        if (this.inputVisible) {
            ChatScreen.inputPanel.hide();
        }
        if (this.previousScreen != null) {
            this.previousScreen.onHide();
        }
    }

    public final void removeChat(final ChatEntry scrollableTextBox) {
        this.chats.removeElement(scrollableTextBox);
        if (this.currentIndex >= this.chats.size()) {
            this.currentIndex = this.chats.size() - 1;
        }
        ItemList.getInstance().selectedIndex = this.currentIndex;
        ItemList.getInstance().resize(this.chats.size());
        this.updateUnread();
        this.loadCurrentChat();
    }

    public final void openChat(final int n, final String s) {
        ChatEntry scrollableTextBox;
        if ((scrollableTextBox = this.findChat(n)) == null) {
            scrollableTextBox = new ChatEntry(s, n, new MenuItem(Strings.send, 3),
                    ChatScreen.inputPanel.getItem(), true);
            this.addChat(scrollableTextBox);
            scrollableTextBox.appendLines(Strings.chatWith + s);
        }
        for (int i = 0; i < this.chats.size(); ++i) {
            if (this.chats.elementAt(i) == scrollableTextBox) {
                this.currentIndex = i;
            }
        }
        this.loadCurrentChat();
    }

    public final void addChat(final ChatEntry scrollableTextBox) {
        this.chats.addElement(scrollableTextBox);
        if (GameCanvas.currentScreen == this) {
            ItemList.getInstance().resize(this.chats.size());
            this.updateUnread();
        }
    }

    private void updateUnread() {
        for (int i = 0; i < this.chats.size(); ++i) {
            if (this.getChat(i).ready) {
                ItemList.getInstance().setItem(4, i);
            } else {
                ItemList.getInstance().setItem(0, i);
            }
        }
    }

    public final void sendMessage(final int n, final String s, final String s2) {
        if (AutoPlayer.getInstance().containsBlockedWord(s + ": " + s2)) {
            ActionIds.reset();
            this.onPointerReleased(4, 0);
            return;
        }
        this.receiveMessage(n, s, s2);
    }
}
