/*
 * Shows a tabbed grid of menu items, five cells wide, on top of the screen that was current at
 * activation, moving a selection with keys or the pointer and optionally switching to a quantity
 * picker. setItems stores one Vector of MenuItems per tab and calls layoutTab, which sizes the
 * rows, configures GameCanvas.viewportCursor and, through refreshSelection, picks secondItem.
 * update reads input each frame, and render paints the underlying screen's overlay, the tab strip,
 * the visible cells and either a tooltip or the quantity overlay. tick hands control back to the
 * saved screen. Most layout and selection state is static and so shared across instances.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

/** Экран списка предметов на сетке предметов (табы + прокрутка). */
public final class GridScreen extends GameScreen {
	
	public GridScreen() {
		rowSpacing = MainMenuScreen.lineHeight;
		// cellSize starts at 30 per UI scale step and is then overridden: 24 on screens under 150
		// pixels wide and 35 in layout mode 1, with the mode check winning when both hold.
		// computeLayout must follow because every panel size derives from cellSize.
		cellSize = 30 * MainMenuScreen.uiScale;
		if(GameCanvas.screenWidth < 150)
			cellSize = 24;
		if(GameCanvas.layoutMode == 1)
			cellSize = 35;
		computeLayout(); // layout grid
		this.onShow(); // create command items
		// Example: uiScale 1 and layoutMode 0 give 25 + 40 + 0 = 65 pixels for the quantity
		// overlay; uiScale 2 and layoutMode 1 give 0 + 80 + 10 = 90.
		overlayHeight = 25 * (2 - MainMenuScreen.uiScale) + 40 * (GameCanvas.layoutMode + 1) + 10 * (MainMenuScreen.uiScale - 1);
	}

	public static GridScreen getInstance() {
		if(GridScreen.instance == null)
			GridScreen.instance = new GridScreen();
		return GridScreen.instance;
	}

	public final void activate() {
		// The screen that was current before activation is kept so tick can reactivate it and
		// render, onHide and onPointerPressed can delegate to it.
		previousScreen = GameCanvas.currentScreen;
		// slideOffset starts 50 pixels below the screen, and onHide halves it toward zero.
		this.slideOffset = GameCanvas.screenHeight + 50;
		this.hoverStart = GameCanvas.frameCount;
		GridScreen.exitAction = true;
		// 86 pixels in layout mode 0, otherwise 86 plus 40 per mode, e.g. 126 in mode 1;
		// refreshTooltip recomputes it from the price label.
		overlayWidth = 86;
		if(GameCanvas.layoutMode != 0)
			overlayWidth = 86 + 40 * GameCanvas.layoutMode;
		GridScreen.multiplayerMode = false;
		super.activate();
	}

	public final void onPointerReleased(int selectKey, int p2) {
		PlayerData mobi;
		byte bytes[];
		// selectKey is a command code: 0 closes through tick, 1 activates the selected item, 7 to
		// 11 forward p2 to CityScreen, and other codes do nothing. For 8 to 11, p2 is an index
		// into a list and is used only when below that list's size.
		switch(selectKey) {
			case 0: // '\0'
				this.tick();
				return;
			case 1:
				// The selection can sit on a padding cell past the tab's items, and then nothing
				// is activated.
				if(selectedIndex < this.tabs[tabIndex].size()) {
					((MenuItem)this.tabs[tabIndex].elementAt(selectedIndex)).activate();
					this.refreshSelection();
				}
				return;
			case 7: // '\007'
				// Here p2 goes to CityScreen as an id with mode 0; case 9 instead passes the
				// looked-up item's id with mode 4.
				CityScreen.getInstance().showSellDialog(p2, 0);
				return;
				
			case 8:
				if(p2 < GameData.unitDefs.size()) {
					mobi = (PlayerData)GameData.unitDefs.elementAt(p2);
					CityScreen.getInstance().showUnitPurchase(mobi);
				}
				return;
				
			case 9:
				if(p2 < GameData.itemDefs.size()) {
					ItemDef item = (ItemDef)GameData.itemDefs.elementAt(p2);
					CityScreen.getInstance().showSellDialog(item.itemId, 4);
				}
				return;
				
			case 10:
				if(p2 < CityScreen.collectedItems.size()) {
					ItemRecord collectedItem = (ItemRecord)CityScreen.collectedItems.elementAt(p2);
					CityScreen.getInstance().confirmAction(collectedItem.itemId, collectedItem.label);
				}
				return;
			case 11: // '\013'
				if(p2 < CityScreen.pendingItems.size()) {
					// The pending record carries only an id, so findItemDef resolves it to the
					// definition whose id and price are used.
					ItemDef itemDef = CityScreen.findItemDef(((ItemRecord)CityScreen.pendingItems.elementAt(p2)).itemId);
					CityScreen.getInstance().useItem(itemDef.itemId, itemDef.price);
				}
				return;
				
			case 12: // '\f'
			case 13: // '\r'
				return;
			case 15: // '\017'
				// action id for each option: none for the first, 102 for the second
				bytes = new byte[2];
				bytes[1] = 102;
				byte abyte0[] = bytes;
				// The action list is reset and set from the table when p2 is 1, or when p2 is 0
				// and GameState.lastSelection is -1; when that lookup runs, p2 must be 0 or 1 or
				// it throws. The screen closes in every case.
				if(p2 != 0 || GameState.lastSelection == -1) {
					ActionIds.clearActions();
					ActionIds.setAction(abyte0[p2]);
				}
				GridScreen.getInstance().tick();
				return;
				
			default:
				return;
		}
	}

	public final void onPointerPressed(int x, int y) {
		previousScreen.onPointerPressed(x, y);
	}

	public final void tick() {
		// In quantity mode a close only leaves the quantity overlay; the next close returns to the
		// previous screen.
		if(quantityMode) {
			quantityMode = false;
			return;
		}
		GameCanvas.viewportCursor.active = false;
		this.compact = false;
		previousScreen.activate();
		if(GameCanvas.storyEnabled) {
			// Map 25 with a nonzero score index shows a score step, advancing index 2 to 3 before
			// the new StoryScreen reads it, and returns so the map 57 dialog is not also shown.
			if(GameState.mapId == 25 && StoryScreen.scoreIndex != 0) {
				GameCanvas.storyScreen = new StoryScreen();
				if(StoryScreen.scoreIndex == 2)
					StoryScreen.scoreIndex = 3;
				GameCanvas.storyScreen.showScoreStep(ActionIds.mainScreen);
				GameMidlet.game.layer = MovingSprite.defaultLayer;
				return;
			}
			if(GameState.mapId == 57) {
				GameCanvas.storyScreen = new StoryScreen();
				GameCanvas.storyScreen.showDialogStep(ActionIds.mainScreen);
			}
		}
	}

	public final void onShow() {
		firstItem = new MenuItem(Strings.cancelLabel, 0);
		secondItem = new MenuItem(Strings.okLabel, 1);
	}

	public static void computeLayout() {
		// Example with cellSize 30 and padding p: the panel is 163 + p wide and 190 + p tall, the
		// grid starts 75 pixels left of centerX, and destY centres the panel in the area above the
		// bottom bar.
		panelWidth = cellSize * 5 + 11 + MainMenuScreen.padding + 2;
		panelHeight = cellSize * 6 + 10 + MainMenuScreen.padding;
		destOffset = GameCanvas.centerX - cellSize * 5 / 2;
		destY = (GameCanvas.screenHeight - GameCanvas.bottomBarHeight) / 2 - panelHeight / 2;
	}

	public static int getQuantity() {
		return quantity;
	}

	public static void enterQuantityMode() {
		quantityMode = true;
		// refreshTooltip must follow so the price label and overlayWidth match the current
		// quantity and selection.
		refreshTooltip();
	}

	public static boolean isPending() {
		return quantityMode;
	}

	public static void addTooltip(String s) {
		// Each line keeps its pixel width so render can tell which lines must scroll; null strings
		// are skipped.
		if(s != null)
			tooltipLines.addElement(new TickerItem(s, GameCanvas.font.measureWidth(s)));
	}

	public final void setItems(String as[], Vector avector[], Vector vector) {
		// Per-tab arrays are sized to the tab array; header flags start false and focus items stay
		// null until setItem fills them.
		tabIndex = 0;
		this.tabs = avector;
		this.focusItems = new MenuItem[avector.length];
		this.tabHasHeader = new boolean[avector.length];
		this.tabHeaders = new String[avector.length];
		// fallbackItems is indexed by tab: its entry stands in when the selection is past the
		// tab's items or the tab itself is null.
		this.fallbackItems = vector;
		tabTitles = as;
		System.out.println((new StringBuffer("addElement: ")).append(this.tabs.length).toString());
		this.tabCount = this.tabs.length;
		quantityMode = false;
		// ItemList is set up before layoutTab, which reads ItemList's y to place the cursor
		// viewport.
		ItemList.getInstance().init(tabTitles[tabIndex], panelWidth, panelHeight, this.tabCount);
		this.layoutTab();
	}

	public final void layoutTab() {
		selectedIndex = 0;
		headerHeight = 0;
		if(GridScreen.multiplayerMode || this.tabHasHeader[tabIndex])
			headerHeight = MainMenuScreen.lineHeight;
		if(this.tabs[tabIndex] != null) {
			// visibleRows is picked from full rows only: 5 with at least three full rows and no
			// compact, multiplayer or header mode, else 2. A partial row is counted afterwards and
			// rows is raised to visibleRows. Example: 12 items give visibleRows 2 and rows 3; 15
			// items give 5 and 5. A null tab keeps the previous values.
			rows = this.tabs[tabIndex].size() / 5;
			if(rows >= 3 && !this.compact && !GridScreen.multiplayerMode && !this.tabHasHeader[tabIndex])
				visibleRows = 5;
			else
				visibleRows = 2;
			if(this.tabs[tabIndex].size() % 5 != 0)
				rows++;
			if(rows < visibleRows)
				rows = visibleRows;
		}
		// A null tab is laid out as one cell in one column, which render fills with the fallback
		// item.
		int itemCount = 1;
		if(this.tabs[tabIndex] == null) {
			columns = 1;
		} else {
			itemCount = this.tabs[tabIndex].size();
			columns = 5;
		}
		// With two visible rows and no header the inset is negative, so the clip grows by half a
		// cell: cellSize 30 gives 75 pixels instead of 60.
		clipInset = -cellSize / 2;
		if(visibleRows > 2 || GridScreen.multiplayerMode || this.tabHasHeader[tabIndex])
			clipInset = 0;
		// The cursor origin matches render's translation: destOffset across, and ItemList's y plus
		// cursorColor and padding down, one header line lower in multiplayer or header mode.
		GameCanvas.viewportCursor.configure(destOffset, ItemList.getInstance().y + ItemList.cursorColor + MainMenuScreen.padding + (!GridScreen.multiplayerMode && !this.tabHasHeader[tabIndex] ? 0 : headerHeight), cellSize, cellSize, cellSize * columns, cellSize * rows, cellSize * 5, visibleRows * cellSize - clipInset, itemCount);
		this.refreshSelection();
		ItemList.getInstance().setSelection(tabTitles[tabIndex], tabIndex);
	}

	public final void onHide() {
		previousScreen.onHide();
		// Halving uses an arithmetic shift: 370 goes 185, 92, 46 and on down to 0, while -1 would
		// stay at -1 because -(-1) >> 1 is 0, so that value is set to 0 directly.
		if(this.slideOffset != 0)
			this.slideOffset += -this.slideOffset >> 1;
		if(this.slideOffset == -1)
			this.slideOffset = 0;
		if(this.tabs[tabIndex] != null) {
			int size = this.tabs[tabIndex].size();
			// While exitAction holds, every item of the current tab gets onTap on each call;
			// clearTooltips clears the flag and refreshSelection sets it again.
			for(int i = 0; i < size; i++) {
				if(GridScreen.exitAction)
					((MenuItem)this.tabs[tabIndex].elementAt(i)).onTap();
			}

		}
		if(this.focusItems[tabIndex] != null)
			thirdItem = this.focusItems[tabIndex];
		else
			thirdItem = null;
	}

	public static void loadResources() {
		GameMidlet.history = "frp1qr";
		MathUtil.previewName = "frp2qr";
		ItemList.previewImage = GameCanvas.loadImage(GameMidlet.history, -2);
	}

	public final void setItem(MenuItem item, int index) {
		this.focusItems[index] = item;
	}

	public final void update() {
		if(quantityMode) {
			// Keys 4 and 6, which move the selection left and right outside this mode, step the
			// quantity here; the flash counters start at 5, count down once per update and are
			// passed to drawOverlay.
			if(GameCanvas.isKeyPressed(4)) {
				this.changeQuantity(-1);
				this.decreaseFlash = 5;
			} else
			if(GameCanvas.isKeyPressed(6)) {
				this.changeQuantity(1);
				this.increaseFlash = 5;
			}
			// A hit above the bottom bar clears hasPendingMove, which the other branch would hand
			// to the tab strip.
			if(GameCanvas.hitTest(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - GameCanvas.bottomBarHeight))
				GameCanvas.hasPendingMove = false;
			if(GameCanvas.pointerPressed) {
				// cellX is the selected cell's left edge and cellBottom the bottom of its row;
				// cellX is shifted when the overlay, centred on the cell, would run past either
				// side of the screen.
				int cellX = selectedIndex % columns * cellSize;
				int cellBottom = (selectedIndex / columns + 1) * cellSize;
				if(cellX + cellSize / 2 - overlayWidth / 2 + destOffset + 5 < 0)
					cellX = -cellSize / 2 + overlayWidth / 2 - destOffset - 5;
				else
				if(cellX + cellSize / 2 - overlayWidth / 2 + overlayWidth > GameCanvas.screenWidth)
					cellX = GameCanvas.screenWidth - overlayWidth - cellSize / 2 + overlayWidth / 2;
				int left = cellX + destOffset;
				int top = cellBottom + (destY + ItemList.cursorColor + MainMenuScreen.padding);
				// The inner height is split into four rows, and the minus, middle and plus hit
				// boxes sit around the second; overlayHeight 65 with padding 4 gives rowHeight 14.
				int rowHeight = (overlayHeight - (MainMenuScreen.padding << 1)) / 4;
				int contentTop = top + (MainMenuScreen.padding + 8);
				int buttonX = left + cellSize / 2 - 35 * (GameCanvas.layoutMode + 1) / 2 - 2 - 10 - 10 * MainMenuScreen.uiScale;
				int buttonY = contentTop + rowHeight / 2 + rowHeight + MainMenuScreen.fontHeight / 2;
				// The minus box starts at buttonX and the plus box 35 × (layoutMode + 1) pixels
				// further right; a hit between them activates the selected item.
				if(GameCanvas.hitTest(buttonX, buttonY - 15 * MainMenuScreen.uiScale - 5, 20 + 20 * MainMenuScreen.uiScale, 30 * MainMenuScreen.uiScale)) {
					this.changeQuantity(-1);
					this.decreaseFlash = 5;
				} else
				if(GameCanvas.hitTest(buttonX + 35 * (GameCanvas.layoutMode + 1), buttonY - 15 * MainMenuScreen.uiScale - 5, 20 + 20 * MainMenuScreen.uiScale, 30 * MainMenuScreen.uiScale)) {
					this.changeQuantity(1);
					this.increaseFlash = 5;
				} else
				if(GameCanvas.hitTest(buttonX + 20 + 20 * MainMenuScreen.uiScale, buttonY - 15 * MainMenuScreen.uiScale - 5, buttonX + 35 * (GameCanvas.layoutMode + 1) - (buttonX + 20 + 20 * MainMenuScreen.uiScale), 30 * MainMenuScreen.uiScale))
					secondItem.activate();
			}
			if(this.decreaseFlash > 0)
				this.decreaseFlash--;
			if(this.increaseFlash > 0)
				this.increaseFlash--;
		} else {
			// Right moves one cell unless the selection is in the last column, the grid has one
			// column or the tab strip has focus, in which case the tab changes; left mirrors this.
			// Each key resyncs the viewport cursor.
			if(GameCanvas.isKeyPressed(6)) {
				if(selectedIndex % columns != columns - 1 && columns != 1 && !tabBarFocused)
					selectedIndex++;
				else
					this.changeTab(1);
				GameCanvas.viewportCursor.setIndex(selectedIndex);
				this.refreshSelection();
			} else
			if(GameCanvas.isKeyPressed(4)) {
				if(selectedIndex % columns != 0 && columns != 1 && !tabBarFocused)
					selectedIndex--;
				else
					this.changeTab(-1);
				GameCanvas.viewportCursor.setIndex(selectedIndex);
				this.refreshSelection();
			} else
			if(GameCanvas.isKeyPressed(2)) {
				// Up from the top row of a non-empty tab focuses the tab strip and calls
				// ItemList.setItem(4, j) for every other tab; down undoes this with 0. An empty or
				// null tab ignores up.
				if(this.tabs[tabIndex] != null && this.tabs[tabIndex].size() > 0 && !tabBarFocused)
					if(selectedIndex / columns <= 0) {
						for(int j1 = 0; j1 < this.tabs.length; j1++)
							if(j1 != tabIndex)
								ItemList.getInstance().setItem(4, j1);

						tabBarFocused = true;
					} else {
						selectedIndex -= columns;
					}
				GameCanvas.viewportCursor.setIndex(selectedIndex);
				this.refreshSelection();
			} else
			if(GameCanvas.isKeyPressed(8)) {
				if(tabBarFocused) {
					tabBarFocused = false;
					for(int k1 = 0; k1 < this.tabs.length; k1++)
						if(k1 != tabIndex)
							ItemList.getInstance().setItem(0, k1);

				} else
				if(columns > 1 && selectedIndex / columns + 1 < rows)
					selectedIndex += columns;
				GameCanvas.viewportCursor.setIndex(selectedIndex);
				this.refreshSelection();
			}
			if(GameCanvas.hasPendingMove) {
				// A pointer move on the tab strip yields a nonzero step from findCollision, which
				// changeTab applies before the move is consumed.
				int l1 = ItemList.getInstance().findCollision();
				if(l1 != 0) {
					this.changeTab(l1);
					GameCanvas.hasPendingMove = false;
				}
			}
		}
		super.update();
	}

	private void changeQuantity(int i1) {
		// The quantity wraps within 0 to 99: down from 0 gives 99 and up from 99 gives 0.
		quantity += i1;
		if(quantity < 0)
			quantity = 99;
		if(quantity > 99)
			quantity = 0;
		this.refreshSelection();
		refreshTooltip();
	}

	public final void setTickCount(int i1, boolean flag) {
		// Ignored in quantity mode. Picking the cell that is already selected activates its item
		// unless flag is true, so a caller can reselect without activating.
		if(quantityMode)
			return;
		if(selectedIndex == i1 && secondItem != null && !flag)
			secondItem.activate();
		selectedIndex = i1;
		this.refreshSelection();
	}

	private static void refreshTooltip() {
		// Tab 1 prices come from GameData.itemDefs and all other tabs from GameData.cropDefs, both
		// at selectedIndex, so the selection must be a valid index there. overlayWidth is the
		// label width plus 16 and 30 per layout mode, at least 86 per UI scale step, and any
		// layout mode but 0 replaces it with 86 plus 40 per mode.
		if(tabIndex == 1) {
			ItemDef itemDef = (ItemDef)GameData.itemDefs.elementAt(selectedIndex);
			quantityLabel = GameCanvas.formatPrice(itemDef.price * quantity, itemDef.premiumPrice * quantity, true);
		} else {
			quantityLabel = GameCanvas.formatPrice(GameData.cropDefs[selectedIndex].prices[0] * quantity, GameData.cropDefs[selectedIndex].prices[1] * quantity, true);
		}
		overlayWidth = GameCanvas.font.measureWidth(quantityLabel) + 16 + 30 * GameCanvas.layoutMode;
		if(overlayWidth < 86 * MainMenuScreen.uiScale)
			overlayWidth = 86 * MainMenuScreen.uiScale;
		if(GameCanvas.layoutMode != 0)
			overlayWidth = 86 + 40 * GameCanvas.layoutMode;
	}

	public final void changeTab(int i1) {
		// Wrapping happens at the exact ends: with 3 tabs, +1 from tab 2 gives 0 and -1 from tab 0
		// gives 2; layoutTab then resets the selection.
		tabIndex += i1;
		if(tabIndex == this.tabCount)
			tabIndex = 0;
		if(tabIndex < 0)
			tabIndex = this.tabCount - 1;
		this.layoutTab();
	}

	public final void refreshSelection() {
		// Past the tab's items, the tab's fallback item is used instead. A null fallback leaves
		// secondItem unchanged.
		if(this.tabs[tabIndex] != null && selectedIndex < this.tabs[tabIndex].size()) {
			MenuItem menuitem = (MenuItem)this.tabs[tabIndex].elementAt(selectedIndex);
			secondItem = menuitem;
		} else
		if(this.fallbackItems != null && tabIndex < this.fallbackItems.size()) {
			MenuItem menuitem1 = (MenuItem)this.fallbackItems.elementAt(tabIndex);
			if(menuitem1 != null)
				secondItem = menuitem1;
		} else {
			secondItem = null;
		}
		// Each selection change re-arms exitAction and restarts hoverStart, so render shows the
		// floating tooltip from the next frame on.
		GridScreen.exitAction = true;
		this.hoverStart = GameCanvas.frameCount;
	}

	public final void setDirty(boolean flag) {
		this.dirty = flag;
	}

	public final void render(Graphics g) {
		// Layers go back to front: the underlying screen's overlay, GameCanvas.paintOverlay, the
		// tab strip, then the grid translated to the panel's content origin.
		previousScreen.paintOverlay(g);
		GameCanvas.paintOverlay(g);
		ItemList.getInstance().paint(g);
		g.setColor(0);
		g.translate(destOffset, ItemList.getInstance().y + ItemList.cursorColor + MainMenuScreen.padding);
		if(GridScreen.multiplayerMode) {
			// In multiplayer mode a price built from game values 0 and 2 takes a header line above
			// the grid.
			String s = GameCanvas.formatPrice(GameMidlet.game.values[0], GameMidlet.game.values[2], true);
			GameCanvas.font.drawText(g, s, 0, 0, 0);
			g.translate(0, headerHeight);
		}
		if(this.tabs[tabIndex] != null) {
			if(this.tabHasHeader[tabIndex]) {
				GameCanvas.font.drawText(g, this.tabHeaders[tabIndex], 0, 0, 0);
				g.translate(0, headerHeight);
			}
			// Cells are clipped to the viewport and shifted up by ViewportCursor.savedX. Every
			// frame is drawn, but items only from the first visible row through one row past the
			// visible ones: cellSize 30, savedX 45 and two visible rows draw items 5 to 19.
			g.setClip(0, 0, 5 * cellSize, visibleRows * cellSize - clipInset);
			g.translate(0, -ViewportCursor.savedX);
			for(int i1 = 0; i1 < rows * columns; i1++)
				ItemList.drawFrame(g, cellSize * (i1 % columns), cellSize * (i1 / columns), cellSize, cellSize);

			if(!this.dirty && !tabBarFocused)
				ItemList.fillBox(3 + selectedIndex % columns * cellSize, selectedIndex / columns * cellSize + 3, cellSize - 5, cellSize - 5, ThemeMenu.getColor6(), g);
			int j1 = this.tabs[tabIndex].size();
			int j2 = ViewportCursor.savedX / cellSize * columns;
			if(j2 < 0)
				j2 = 0;
			int k2 = ViewportCursor.savedX / cellSize * columns + (visibleRows + 1) * columns;
			if(k2 > this.tabs[tabIndex].size())
				k2 = this.tabs[tabIndex].size();
			for(; j2 < k2 && j2 < j1; j2++)
				((MenuItem)this.tabs[tabIndex].elementAt(j2)).draw(g, cellSize * (j2 % columns), cellSize * (j2 / columns));

			// Undoes the scroll and moves down by -clipInset, so text below the grid starts after
			// any half-cell extension.
			g.translate(0, ViewportCursor.savedX - clipInset);
			g.setClip(0, 0, panelWidth - 9, panelHeight);
			if(visibleRows == 2) {
				// In multiplayer mode with a cursor sprite, a figure is drawn left of the text,
				// which then moves 60 pixels per UI scale step and loses 80 pixels of width.
				if(GridScreen.multiplayerMode && ActionIds.cursorSprite != null) {
					g.translate(0, headerHeight);
					g.setColor(10674392);
					g.fillTriangle(30 * MainMenuScreen.uiScale, visibleRows * cellSize - (MainMenuScreen.uiScale == 2 ? 10 : 0), 8 * MainMenuScreen.uiScale, visibleRows * cellSize + 40 * MainMenuScreen.uiScale, 30 * MainMenuScreen.uiScale + 22 * MainMenuScreen.uiScale, visibleRows * cellSize + 40 * MainMenuScreen.uiScale);
					g.setColor(13364969);
					g.fillArc(8 * MainMenuScreen.uiScale, visibleRows * cellSize + 40 * MainMenuScreen.uiScale - 10 * MainMenuScreen.uiScale, 44 * MainMenuScreen.uiScale, 20 * MainMenuScreen.uiScale, 0, 360);
					ActionIds.cursorSprite.paintAt(g, 30 * MainMenuScreen.uiScale, visibleRows * cellSize + 45 * MainMenuScreen.uiScale, false);
					g.translate(60 * MainMenuScreen.uiScale, 0);
				}
				if(tooltipLines != null && selectedIndex < this.tabs[tabIndex].size()) {
					int k1 = GridScreen.multiplayerMode ? 80 : 0;
					g.setClip(0, visibleRows * cellSize, panelWidth - k1 + 5, panelHeight);
					for(int l1 = 0; l1 < tooltipLines.size(); l1++) {
						TickerItem tickerItem = (TickerItem)tooltipLines.elementAt(l1);
						int shift = 0;
						// A line wider than the room scrolls: advance moves its ticker, and a
						// nonnegative counter shifts the text left by that many pixels.
						if(tickerItem.limit > panelWidth + 5 - k1) {
							tickerItem.advance(panelWidth + 5 - k1);
							if(tickerItem.counter >= 0)
								shift = tickerItem.counter;
						}
						GameCanvas.font.drawText(g, tickerItem.text, 2 - shift, visibleRows * cellSize + l1 * rowSpacing, 0);
					}

				}
			} else {
				// Five visible rows: a framed tooltip floats under the selected cell from the
				// frame after the last selection change, except in quantity mode. It flips above
				// the cell when it would pass the screen bottom minus 12, is pinned to the screen
				// top, and stays within the screen horizontally.
				if(GameCanvas.frameCount - this.hoverStart > 0 && !quantityMode && tooltipLines != null && selectedIndex < this.tabs[tabIndex].size()) {
					int i2 = selectedIndex % columns * cellSize - this.tooltipWidth / 2 + cellSize / 2;
					int l2 = (selectedIndex / columns + 1) * cellSize - ViewportCursor.savedX + 5;
					int i3 = tooltipLines.size() * MainMenuScreen.lineHeight + (MainMenuScreen.padding << 1) + 8;
					if(l2 + i3 + destY + 12 > GameCanvas.screenHeight)
						l2 -= i3 + cellSize + 10;
					if(l2 + destY < 0)
						l2 = -destY;
					if(i2 + destOffset + 5 + this.tooltipWidth > GameCanvas.screenWidth)
						i2 = GameCanvas.screenWidth - (destOffset + 5 + this.tooltipWidth);
					else
					if(i2 + destOffset < 0)
						i2 = -destOffset;
					g.setClip(i2, l2, this.tooltipWidth, i3 * MainMenuScreen.uiScale);
					GameCanvas.painter.drawFrame(g, i2, l2, this.tooltipWidth, i3, ItemList.borderColors[2], ItemList.borderColors[3], 1);
					int textX = i2 + MainMenuScreen.padding;
					int textY = l2 + (MainMenuScreen.padding - MainMenuScreen.lineHeight / 2);
					for(int line = 0; line < tooltipLines.size(); line++) {
						TickerItem tickerItem1 = (TickerItem)tooltipLines.elementAt(line);
						int shift = 0;
						if(tickerItem1.limit > this.tooltipWidth + 5) {
							tickerItem1.advance(this.tooltipWidth);
							if(tickerItem1.counter >= 0)
								shift = tickerItem1.counter;
						}
						GameCanvas.font.drawText(g, tickerItem1.text, textX - shift, textY + 5 + line * rowSpacing, 0);
					}

				}
			}
			if(quantityMode) {
				GameCanvas.paintOverlay(g);
				g.translate(destOffset, GameCanvas.viewportCursor.originY);
				GameCanvas.painter.drawOverlay(g, selectedIndex, columns, cellSize, overlayWidth, overlayHeight, tabIndex, quantity, quantityLabel, this.decreaseFlash, this.increaseFlash);
			}
		} else {
			// A null tab shows only its fallback item, so fallbackItems must have an entry for
			// that tab.
			g.setClip(-5, 0, panelWidth - 10, panelHeight);
			((MenuItem)this.fallbackItems.elementAt(tabIndex)).draw(g, 0, 0);
		}
		if(GameCanvas.storyScreen == null || !StoryScreen.playing)
			super.render(g);
	}

	public static void clearTooltips() {
		// Clearing exitAction stops onHide's onTap calls until the next selection change; in
		// quantity mode refreshTooltip recomputes the label and width.
		exitAction = false;
		tooltipLines.removeAllElements();
		if(quantityMode)
			refreshTooltip();
	}

	public static GridScreen instance;
	private static String tabTitles[];
	private static int destOffset;
	public static int destY;
	public static int panelWidth;
	public static int panelHeight;
	public static int cellSize;
	/**
	 * 5 for normal tabs and 1 for a null tab; it is the divisor in all selection and cell
	 * arithmetic.
	 */
	private static int columns = 5;
	private static int rows;
	public static int visibleRows = 5;
	private static int rowSpacing;
	private static int headerHeight;
	public static int tabIndex;
	private int tabCount;
	/**
	 * One Vector of MenuItems per tab; a null entry means that tab shows only its fallback item.
	 */
	public Vector tabs[];
	private Vector fallbackItems;
	private MenuItem focusItems[];
	private boolean tabHasHeader[];
	private String tabHeaders[];
	public static String caption;
	public static int selectedIndex = 0;
	public static boolean quantityMode = false;
	private static int quantity = 0;
	public static int clipInset = 0;
	private static Vector tooltipLines = new Vector();
	private static GameScreen previousScreen;
	private int slideOffset;
	private int hoverStart = 0;
	public boolean compact = false;
	public static boolean exitAction = false;
	/** Set when farm stock or gold changed, so the selected cell rebuilds its tooltip. */
	public static boolean needsRepaint = true;
	public static boolean multiplayerMode = false;
	private static boolean tabBarFocused = false;
	private static int overlayWidth = 0;
	private static int overlayHeight;
	private static String quantityLabel = "";
	private int decreaseFlash;
	private int increaseFlash;
	private boolean dirty = false;
	private int tooltipWidth = 80 * MainMenuScreen.uiScale;

}
