package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The ChatInputScreen class represents the in-game chat screen with two softkeys and a text input box.
 */
public final class ChatInputScreen extends MainMenuScreen {
	public static ChatInputScreen instance;
	public Panel inputBox;
	public static boolean inputActive = false;
	public StringCallback callback;
	private long lastSendTime;

	// #region Event Handlers

	/**
	 * Handles a softkey command.
	 * @param command Command that was performed.
	 */
	public final void onPointerReleased(int command, int switchId) {
		// Cancel and a successful Send leave the box in the same state: empty, inactive and
		// focused.
		switch (command) {
			case 0: // Cancel
				this.inputBox.setText("");
				inputActive = false;
				this.inputBox.setFocused(true);
				return;

			case 1: // Send
				long curTime;
				// A Send within 2000 ms of the last successful send is dropped.
				if ((curTime = System.currentTimeMillis()) - this.lastSendTime < 2000L) {
					// Enforcing 2 seconds delay between sending a message.
					return;
				}

				// With no callback, Send does nothing: the text stays and the send timer does not
				// restart.
				if (this.callback != null) {
					this.callback.accept(this.inputBox.getText());
					this.inputBox.setText("");
					inputActive = false;
					this.inputBox.setFocused(true);
					this.lastSendTime = curTime;
					return;
				}
		}
	}

	// #endregion

	public final void reset() {
		this.inputBox.setText("");
		inputActive = false;
		this.inputBox.setFocused(true);
		// The avatar panel is refreshed only once per dirty flag, and only in active3 mode.
		if (GameMenu.active3 && AvatarPanel.dirty) {
			AvatarPanel.dirty = false;
			AvatarPanel.getInstance().choices[4] = 0;
			GameCanvas.instance.refreshLayout();
		}

	}

	/**
	 * Constructor for the ChatInput Screen
	 */
	protected ChatInputScreen() {
		// Initialize two soft key items 
		this.firstItem = new MenuItem(Strings.cancel, 0);
		this.secondItem = new MenuItem(Strings.send, 1);
		
		// Initialize the input panel for in-game chat input message
		this.inputBox = new Panel();
		this.inputBox.editable = false;
		this.inputBox.setFocused(true);
		// layout sets the width, so it must run before centring. For example, a 240 px screen
		// gives width 230 and x 5.
		this.layout();
		
		// Move the chat input area to the center horizontally
		this.inputBox.x = (GameCanvas.screenWidth - this.inputBox.width) / 2;
		
		this.inputBox.updateHeight();
		this.thirdItem = this.inputBox.getItem();
	}

	public final void layout() {
		// This keeps the box 5 px above the bottom bar. In active3 mode it is lifted a further 2 *
		// uiScale.
		this.inputBox.y = GameCanvas.screenHeight - GameCanvas.bottomBarHeight - this.inputBox.height - 5;
		if (GameMenu.active3) {
			this.inputBox.y -= 2 * uiScale;
		}

		this.inputBox.width = GameCanvas.screenWidth - 10;
	}

	public final void appendKey(int key) {
		// Keys are ignored until open has activated input.
		if (inputActive) {
			this.inputBox.handleKey(key);
		}

	}

	public static ChatInputScreen getInstance() {
		// The screen is created on the first call, and later calls return the same one.
		return instance == null ? (instance = new ChatInputScreen())
				: instance;
	}

	public final void open(int tab, StringCallback callback) {
		if (GameCanvas.popup != null) {
			return;
		}
		// The key goes to the box first. Input activates and the callback is replaced only if the
		// box then holds text.
		this.inputBox.handleKey(tab);
		if (!this.inputBox.getText().equals("")) {
			this.callback = callback;
			inputActive = true;
		}

		this.layout();
	}

	public final void update() {
		this.inputBox.tick();
		// The filter runs only while maxLength is positive.
		if (StringUtil.maxLength > 0) {
			this.inputBox.setText(StringUtil.filter(this.inputBox.getText()));
		}

		if (GameMenu.active3 && GameCanvas.layoutMode != 0) {
			GameCanvas.painter.setSoftKeys(this.firstItem, this.secondItem, this.thirdItem);
		} else {
			super.update();
		}

	}

	public final void render(Graphics graphics) {
		if (GameMenu.active3) {
			GameMenu.paintSoftKeys(graphics, this.firstItem, this.secondItem, this.thirdItem);
		} else {
			super.render(graphics);
		}

		this.inputBox.paint(graphics);
	}
}
