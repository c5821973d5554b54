/*
 * A singleton screen that shows a scrollable list of rows decoded from cached byte payloads:
 * either ticker rows (icon, text, scrolling hint) or avatar rows (avatar, label, tag and optional
 * icons). parseData reads a payload, picks the row kind and hands the records to applyItems, which
 * stores them in the static friends vector and recomputes the scroll layout through updateLayout.
 * render draws only the rows in view, offset by ViewportCursor.savedX, and marquee-scrolls the
 * selected row's overlong text. Pointer actions use the selected row to open chat, sell, or reload
 * land, and the static loaded vector keeps the friend list for id lookup.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class FriendListScreen extends GameScreen
{
	public static FriendListScreen instance;
	public GameScreen previousScreen;
	/**
	 * Row kind set by parseData: 5 for ticker rows and 6 for avatar rows; 0 is the friend list,
	 * which renders like 6.
	 */
	private int mode = 0;
	/**
	 * Rows on screen: TickerItem in mode 5 and Avatar otherwise, matching the casts in render.
	 */
	public static Vector friends = new Vector();
	private MenuItem headerItem;
	private int rowHeight = MainMenuScreen.uiScale * 40;
	/**
	 * Friend list rows kept by a mode 0 apply; reset sends quit while this is null.
	 */
	public static Vector loaded;
	/**
	 * Consumed once by a mode 0 applyItems: 1 passes the action code to ActionIds, 2 closes
	 * everything and sends a house move. It is cleared afterwards.
	 */
	public static byte pendingAction = 0;
	public static boolean pendingReload = false;
	public int selectedIndex;
	/** Id of the list last received (read in parseData); sent back with a choice. */
	public int sessionId;
	public static String FRIEND_LIST_KEY = "friendlist";
	public static Hashtable cache = new Hashtable();
	/**
	 * Set by reset(true) so that the next parseData keeps reset's popup item; every parse clears
	 * it.
	 */
	private boolean suppressed = false;
	private String title;
	private boolean dirty = false;
	/**
	 * Starts at -20 and advances 2 per frame, with the shift used only from 0, so text holds still
	 * for about 10 frames before scrolling.
	 */
	private int marqueeOffset = -20;
	private MenuItem popupItem;

	public static FriendListScreen getInstance()
	{
		if (instance == null)
			instance = new FriendListScreen();
		return instance;
	}

	@Override
	public void activate()
	{
		selectedIndex = 0;
		headerItem = new MenuItem(Strings.titleLabel, 1);
		thirdItem = headerItem;
		previousScreen = null;
		// The back target is recorded unless the caller is a grid screen or this list, so going
		// back skips those.
		if (GameCanvas.currentScreen != GridMenuScreen.getInstance()
				&& GameCanvas.currentScreen != GridScreen.getInstance()
				&& GameCanvas.currentScreen != getInstance())
			previousScreen = GameCanvas.currentScreen;
		layoutTitle();
		super.activate();
		// In non-zero layout modes the row highlight stays hidden until setDirty(false).
		if (GameCanvas.layoutMode > 0)
			dirty = true;
	}

	public final void updateLayout()
	{
		// One cursor step per row; the content height is rows times rowHeight (10 rows at 40 give
		// 400) and the visible height is the list height minus padding.
		GameCanvas.viewportCursor.configure(
				20,
				ItemList.getInstance().y + ItemList.cursorColor + MainMenuScreen.layoutPadding,
				GameCanvas.screenWidth - 40,
				rowHeight,
				GameCanvas.screenWidth - 40,
				friends.size() * rowHeight,
				GameCanvas.screenWidth - 40,
				ItemList.getInstance().height - 5 - (ItemList.cursorColor + MainMenuScreen.layoutPadding * 2),
				friends.size());
		if (friends.size() > 0)
			ScrollBar.getInstance().setRange(
					friends.size() * rowHeight,
					ItemList.getInstance().height - 5 - (ItemList.cursorColor + MainMenuScreen.layoutPadding * 2));
	}

	public final void layoutTitle()
	{
		// Layout mode 0 leaves only the bottom bar; other modes also reserve the title, plus
		// 7*uiScale when GameMenu.active3.
		if (GameCanvas.layoutMode == 0)
			ItemList.getInstance().init(title, GameCanvas.screenWidth - 20, GameCanvas.screenHeight - GameCanvas.bottomBarHeight - 20, 1);
		else
			ItemList.getInstance().init(title, GameCanvas.screenWidth - 20 * MainMenuScreen.uiScale, GameCanvas.screenHeight - GameCanvas.titleHeight - GameCanvas.bottomBarHeight - 10 + (GameMenu.active3 ? 7 * MainMenuScreen.uiScale : 0), 1);
		ItemList.getInstance().y = 10 + GameCanvas.titleHeight;
		// friends is nulled when the list closes, so layout is skipped then.
		if (friends != null)
			updateLayout();
	}

	public void setTickCount(int idx, boolean updateItem)
	{
		// Selecting the already selected row triggers the popup item
		if (updateItem && idx == selectedIndex)
			activateItem(popupItem);
		// The marquee restarts on every call, even when idx is out of range and the selection
		// stays.
		marqueeOffset = -20;
		if (idx >= 0 && idx < friends.size())
			selectedIndex = idx;
	}

	public void setDirty(boolean val)
	{
		dirty = val;
	}

	@Override
	public void render(Graphics g)
	{
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		if (previousScreen != null)
			previousScreen.paintOverlay(g);
		else
			ActionIds.getInstance().paint(g);
		ItemList.getInstance().paint(g);
		g.translate(0, ItemList.getInstance().y + ItemList.cursorColor + MainMenuScreen.layoutPadding);
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		// savedX is the vertical scroll offset, so with savedX 130 and rowHeight 40 drawing starts
		// at row 3 and runs one row past a screenful, clamped to the list size.
		int viewportStart = ViewportCursor.savedX / rowHeight;
		if (viewportStart < 0)
			viewportStart = 0;
		int viewportEnd = viewportStart + (GameCanvas.screenHeight - 40) / rowHeight + 1;
		if (viewportEnd > friends.size())
			viewportEnd = friends.size();
		if (mode == 5)
		{
			int yPos = 0 + rowHeight * viewportStart;
			for (int i = viewportStart; i < viewportEnd; i++)
			{
				g.setClip(10 * MainMenuScreen.uiScale + 4 + MainMenuScreen.uiScale, 0, ItemList.getInstance().width - 8 - (MainMenuScreen.uiScale << 1), ItemList.getInstance().height - 5 - (ItemList.cursorColor + MainMenuScreen.layoutPadding * 2));
				// Each row shifts by the scroll offset and shifts back at the end of the loop, so
				// yPos stays in content coordinates.
				g.translate(0, -ViewportCursor.savedX);
				TickerItem item = (TickerItem) friends.elementAt(i);
				int dir = 0;
				if (!dirty && i == selectedIndex)
				{
					GameCanvas.painter.drawHighlight(g, 10 * MainMenuScreen.uiScale + 3 + 2 * MainMenuScreen.uiScale, yPos + 2, GameCanvas.screenWidth - 20 * MainMenuScreen.uiScale - 6 - 4 * MainMenuScreen.uiScale, rowHeight - 4);
					// Scroll the hint text when it is wider than the list
					if (item.limit > ItemList.getInstance().width - 40)
					{
						marqueeOffset += 2;
						// The marquee wraps once all the overflow has been shown: with a hint 300
						// wide and 200 of room it resets past 100.
						if (marqueeOffset > item.limit - (ItemList.getInstance().width - 40))
							marqueeOffset = -20;
					}
					if (marqueeOffset >= 0)
						dir = marqueeOffset;
				}
				int iconWidth = Database.getFrame(item.counter).width + 4;
				Database.drawIcon(g, item.counter, 10 * MainMenuScreen.uiScale + 10 + iconWidth / 2, yPos + rowHeight / 2 - 12 * MainMenuScreen.uiScale + MainMenuScreen.lineHeight / 2, 3);
				GameCanvas.font.drawText(g, item.text, 10 * MainMenuScreen.uiScale + 10 + iconWidth, yPos + rowHeight / 2 - 12 * MainMenuScreen.uiScale, 0);
				GameCanvas.font.drawText(g, item.hint, 10 * MainMenuScreen.uiScale + 10 - dir, yPos + rowHeight / 2 + 3 * MainMenuScreen.uiScale, 0);
				yPos += rowHeight;
				g.translate(0, ViewportCursor.savedX);
			}
		}
		else if (mode == 6 || mode == 0)
		{
			int yPos = 0 + rowHeight * viewportStart;
			for (int i = viewportStart; i < viewportEnd; i++)
			{
				g.setClip(10 * MainMenuScreen.uiScale + 4, 0, ItemList.getInstance().width - 8, ItemList.getInstance().height - 5 - (ItemList.cursorColor + MainMenuScreen.layoutPadding * 2));
				g.translate(0, -ViewportCursor.savedX);
				Avatar friend = (Avatar) friends.elementAt(i);
				int dir2 = 0;
				if (!dirty && i == selectedIndex)
				{
					GameCanvas.painter.drawHighlight(g, 10 * MainMenuScreen.uiScale + 3 + 2 * MainMenuScreen.uiScale, yPos + 2, GameCanvas.screenWidth - 20 * MainMenuScreen.uiScale - 6 - 4 * MainMenuScreen.uiScale, rowHeight - 4);
					int labelWidth = GameCanvas.font.measureWidth(friend.tag);
					if (labelWidth > ItemList.getInstance().width - (57 + (MainMenuScreen.uiScale - 1) * 30))
					{
						marqueeOffset += 2;
						if (marqueeOffset > labelWidth - (ItemList.getInstance().width - (57 + (MainMenuScreen.uiScale - 1) * 30)))
							marqueeOffset = -20;
					}
					if (marqueeOffset >= 0)
						dir2 = marqueeOffset;
				}
				friend.paintAt(g, 10 * MainMenuScreen.uiScale + 25 + (MainMenuScreen.uiScale - 1) * 20, yPos + rowHeight - 5 * MainMenuScreen.uiScale, false);
				// When an icon is shown, the label moves right by twice the icon offset to leave
				// room for it.
				int[] extraOffset = {0};
				if (friend.iconId != -1)
				{
					extraOffset[0] = 6 * MainMenuScreen.uiScale;
					Database.drawIcon(g, friend.iconId, 60 + (MainMenuScreen.uiScale - 1) * 30 + extraOffset[0], yPos + rowHeight / 2 - 12 * MainMenuScreen.uiScale + MainMenuScreen.lineHeight / 2, 3);
				}
				// The clip begins at the text column so the scrolling tag never covers the avatar;
				// its y is savedX because the canvas is already shifted by -savedX.
				g.setClip(60 + (MainMenuScreen.uiScale - 1) * 30, ViewportCursor.savedX, ItemList.getInstance().width - (47 + (MainMenuScreen.uiScale - 1) * 30), ItemList.getInstance().height - 5 - (ItemList.cursorColor + MainMenuScreen.layoutPadding * 2));
				GameCanvas.font.drawText(g, friend.label, 60 + (extraOffset[0] << 1) + (MainMenuScreen.uiScale - 1) * 30, yPos + rowHeight / 2 - 12 * MainMenuScreen.uiScale, 0);
				if (friend.badgeId != -1)
					Database.drawIcon(g, friend.badgeId, 60 + 6 * MainMenuScreen.uiScale + (extraOffset[0] << 1) + (MainMenuScreen.uiScale - 1) * 30 + GameCanvas.font.measureWidth(friend.label), yPos + rowHeight / 2 - 12 * MainMenuScreen.uiScale + MainMenuScreen.lineHeight / 2, 3);
				int fillX = 0;
				if (friend.emblemId != -1)
				{
					fillX = 12 * MainMenuScreen.uiScale;
					Database.drawIcon(g, friend.emblemId, 60 - dir2 + (MainMenuScreen.uiScale - 1) * 30 + 6 * MainMenuScreen.uiScale, yPos + rowHeight / 2 + 3 * MainMenuScreen.uiScale + MainMenuScreen.buttonSize / 2, 3);
				}
				GameCanvas.font.drawText(g, friend.tag, 60 - dir2 + (MainMenuScreen.uiScale - 1) * 30 + fillX, yPos + rowHeight / 2 + 3 * MainMenuScreen.uiScale, 0);
				yPos += rowHeight;
				g.translate(0, ViewportCursor.savedX);
			}
		}
		ScrollBar.getInstance().paint(g, GameCanvas.screenWidth - 10 * MainMenuScreen.uiScale - 9 - MainMenuScreen.uiScale);
		GameCanvas.paintOverlay(g);
		// With GameMenu.active3 the soft keys are drawn here instead of the base screen's render.
		if (GameMenu.active3)
		{
			GameMenu.paintSoftKeys(g, firstItem, secondItem, thirdItem);
			return;
		}
		super.render(g);
	}

	@Override
	public void update()
	{
		// The arrows move the selection (ViewportCursor calls setTickCount).
		GameCanvas.viewportCursor.update();
		// With GameMenu.active3 in non-zero layout modes, soft keys are pushed to the painter and
		// base update is skipped.
		if (GameMenu.active3 && GameCanvas.layoutMode != 0)
		{
			GameCanvas.painter.setSoftKeys(firstItem, secondItem, thirdItem);
			return;
		}
		super.update();
	}

	@Override
	public void onHide()
	{
		if (previousScreen != null)
			previousScreen.onHide();
		// Hands the current scroll position to the scroll bar.
		ScrollBar.getInstance().updatePosition(ViewportCursor.savedX, ViewportCursor.currentX);
	}

	private void applyItems(Vector items, GameScreen prev)
	{
		// A refresh while this list is visible keeps its original back target.
		if (GameCanvas.currentScreen != getInstance())
			previousScreen = prev;
		switch (mode)
		{
		case 0:
			pendingReload = true;
			loaded = items;
			if (pendingAction == 1)
				ActionIds.getInstance().handleAction(ActionIds.actionCode);
			else if (pendingAction == 2)
			{
				pendingReload = false;
				GameCanvas.closeAll();
				HouseMessageWriter.getInstance().sendHouseMove(1);
			}
			else
			{
				if (GameCanvas.currentScreen != this)
					activate();
			}
			pendingAction = 0;
			break;
		}
		friends = null;
		friends = items;
		// Ticker rows have no items, so only avatars collect and sort theirs.
		if (mode != 5)
		{
			for (int i = 0; i < friends.size(); i++)
			{
				Avatar friend = (Avatar) friends.elementAt(i);
				friend.collectItems();
				friend.sortItems();
			}
		}
		// Every new list starts with its first row selected and the header as the third soft key.
		selectedIndex = 0;
		thirdItem = headerItem;
		updateLayout();
	}

	public void reset(boolean reload)
	{
		mode = 0;
		// Without a friend list the whole client closes and sends quit; otherwise the cached list
		// is parsed again.
		if (loaded == null)
		{
			GameCanvas.closeAll();
			ClientPacketWriter.getInstance().sendQuit();
		}
		else
		{
			previousScreen = GameCanvas.currentScreen;
			suppressed = false;
			loadCached(FRIEND_LIST_KEY);
			if (GameCanvas.currentScreen != this)
				activate();
		}
		// Set after loadCached, so suppressed survives until the next parse and keeps this action
		// 4 popup item.
		if (reload)
		{
			suppressed = true;
			popupItem = new MenuItem(Strings.actionLabel, 4);
			if (GameCanvas.layoutMode == 0)
				secondItem = popupItem;
		}
	}

	public static Avatar findFriendById(int id)
	{
		// Linear scan of loaded, which must be non-null; the first matching id wins, and null
		// means no match.
		int count = loaded.size();
		for (int i = 0; i < count; i++)
		{
			Avatar friend = (Avatar) loaded.elementAt(i);
			if (friend.id == id)
				return friend;
		}
		return null;
	}

	public boolean loadCached(String key)
	{
		byte[] data = (byte[]) cache.get(key);
		// The dialog closes even when the key has no cached payload.
		GameCanvas.closeDialog();
		if (data == null)
			return false;
		parseData(data, key);
		return true;
	}

	// Layout: title, save type, record type, mode, record count, records, then optional choice buttons
	public void parseData(byte[] data, String key)
	{
		// Reads a title, an int id, a record type byte, a mode byte, a short count, the records,
		// and then a byte count of choice buttons, each a type byte and a label.
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		try
		{
			String title = dis.readUTF();
			int saveType = dis.readInt();
			this.sessionId = saveType;
			byte recordType = dis.readByte();
			byte mode = dis.readByte();
			short recordCount = dis.readShort();
			Vector records = new Vector();
			// Record type 0 gives ticker rows; any other value gives avatar rows.
			if (recordType == 0)
			{
				this.mode = 5;
				for (int i = 0; i < recordCount; i++)
				{
					TickerItem record = new TickerItem();
					record.counter = dis.readShort();
					record.text = dis.readUTF();
					record.hint = dis.readUTF();
					// The hint width is cached for the marquee test in render.
					record.limit = GameCanvas.font.measureWidth(record.hint);
					records.addElement(record);
				}
			}
			else
			{
				this.mode = 6;
				for (int i = 0; i < recordCount; i++)
				{
					Avatar friend = new Avatar();
					friend.layer = 0;
					byte itemCount = dis.readByte();
					friend.items = new Vector();
					for (int j = 0; j < itemCount; j++)
						friend.addItem(new CellRef(dis.readShort()));
					friend.id = dis.readInt();
					friend.iconId = dis.readShort();
					// Only friend list payloads carry badge and emblem shorts, so other payloads
					// must leave them out.
					if (key.equals(FRIEND_LIST_KEY))
					{
						friend.badgeId = dis.readShort();
						friend.emblemId = dis.readShort();
					}
					friend.label = dis.readUTF();
					friend.tag = dis.readUTF();
					records.addElement(friend);
				}
			}
			String[] finalLabels = null;
			byte[] types = null;
			// A count of zero or less leaves no choice item.
			byte buttonCount = dis.readByte();
			if (buttonCount > 0)
			{
				finalLabels = new String[buttonCount];
				types = new byte[buttonCount];
				for (int i = 0; i < buttonCount; i++)
				{
					byte btnType = dis.readByte();
					types[i] = btnType;
					String lbl = dis.readUTF();
					finalLabels[i] = lbl;
				}
			}
			// The friend list key overrides mode 6 with 0, so applyItems takes its pendingAction
			// path.
			if (key.equals(FRIEND_LIST_KEY))
				this.mode = 0;
			// Checked before applyItems, which clears pendingAction; after a house move the
			// screens are closed, so activation is skipped.
			boolean houseMove = getInstance().mode == 0 && pendingAction == 2;
			getInstance().applyItems(records, GameCanvas.currentScreen);
			this.title = title;
			layoutTitle();
			if (GameCanvas.currentScreen != this && !houseMove)
				activate();
			String[] finalLabels2 = finalLabels;
			byte[] finalTypes = types;
			super.firstItem = null;
			if (buttonCount > 0)
				super.firstItem = new MenuItem(
						Strings.choiceLabel,
						new ChoiceMenuAction(this, key, finalLabels2, saveType, mode, finalTypes));
			// Unless suppressed, the friend list gets a plain popup item and any other list a
			// retry item bound to its id and mode.
			if (!suppressed)
			{
				if (key.equals(FRIEND_LIST_KEY))
				{
					popupItem = new MenuItem(Strings.labelAlt, 0);
					if (GameCanvas.layoutMode == 0)
						secondItem = popupItem;
				}
				else if (!suppressed)
				{
					popupItem = new MenuItem(Strings.actionLabel, new RetryCallback(this, saveType, mode));
					if (GameCanvas.layoutMode == 0)
						secondItem = popupItem;
				}
			}
			suppressed = false;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void onPointerReleased(int x, int y)
	{
		// x is the action id of the chosen menu item.
		switch (x)
		{
		case 0:
			// Action 0 opens chat with the selected row's id and label, returning to this list's
			// back target.
			if (selectedIndex >= 0 && selectedIndex < friends.size())
			{
				Avatar friend = (Avatar) friends.elementAt(selectedIndex);
				ChatScreen.getInstance().openChat(friend.id, friend.label);
				ChatScreen.getInstance().open(previousScreen);
				break;
			}
			break;
		case 1:
			secondItem = null;
			thirdItem = null;
			firstItem = null;
			// Action 1 closes the list, clears the soft keys and rows, and returns to the back
			// target or to ActionIds.
			friends = null;
			GameCanvas.viewportCursor.active = false;
			if (previousScreen == null)
				ActionIds.getInstance().reset();
			else
				previousScreen.activate();
			break;
		case 3:
		{
			// Action 3 sends a house sale for the selected row's id and closes all screens.
			Avatar friend = (Avatar) friends.elementAt(getInstance().selectedIndex);
			HouseMessageWriter.getInstance().sendHouseSell(friend.id);
			GameCanvas.closeAll();
		}
		break;
		case 2:
			break;
		case 4:
			GameCanvas.closeAll();
			// Action 4 reloads land for the friend at the selected index in loaded.
			if (selectedIndex >= 0 && selectedIndex < loaded.size())
			{
				Avatar friend = (Avatar) loaded.elementAt(selectedIndex);
				CityScreen.getInstance().reloadLand(friend.id, true);
			}
			break;
		default:
			break;
		}
	}

	public void showConfirm()
	{
		// Replaces the popup item with one carrying action id 3.
		popupItem = new MenuItem(Strings.actionLabel, 3);
		if (GameCanvas.layoutMode == 0)
			secondItem = popupItem;
	}

	@Override
	public void onItemSelected(int x, int y)
	{
		switch (x)
		{
		// Item 50 sends quit.
		case 50:
			ClientPacketWriter.getInstance().sendQuit();
			break;
		default:
			break;
		}
	}

	public static void clearCache()
	{
		// Drops the friend list payload and rows, so a later reset sends quit.
		cache.remove(FRIEND_LIST_KEY);
		loaded = null;
	}

	static boolean isSuppressed(FriendListScreen screen)
	{
		return screen.suppressed;
	}
}
