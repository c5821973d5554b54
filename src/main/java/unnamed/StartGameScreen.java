/*
 * Runs the start screen where a team and a starting hand of cards are picked before a start
 * request is sent. activate fills the game's items with a card from each of the priority 10 and 20
 * tiers, a fixed card, a priority 50 card and a zero slot. shiftIndex either flips the team and
 * rebuilds the tiers or moves each tiered slot to the card at the shared index. render draws the
 * board with the current team, selection and timers.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

public final class StartGameScreen extends GameScreen {
	private static StartGameScreen instance;

	/**
	 * Team whose cards are offered; shiftIndex flips it between 1 and 2.
	 */
	private byte team = 1;

	public int selection = 0;

	/**
	 * Position within each tier used by refreshSlots; shiftIndex wraps it so it stays 0 or 1.
	 */
	private int index;

	/**
	 * Counted down once per onHide call until it reaches zero, then passed to drawCards along with
	 * shakeTimer.
	 */
	public int flashTimer;

	public int shakeTimer;

	private Vector tier3Cards;

	private Vector tier2Cards;

	private Vector tier1Cards;

	/**
	 * Counts onHide calls; past 50 it resets, so the sprite state is rerolled every 51 calls.
	 */
	private int tickCounter = 0;


	public static StartGameScreen getInstance() {
		if (instance == null) {
			instance = new StartGameScreen();
		}
		return instance;
	}


	public final void onPointerReleased(int command, int arg) {
		switch (command) {
		case 0:
			Vector items;
			(items = new Vector()).addElement(new MenuItem(Strings.newGame, 0, this));
			items.addElement(new MenuItem(Strings.continueGame, 1, this));
			GameCanvas.showMenu(Strings.chooseTitle, items);
			break;

		default:
		}

	}


	/**
	 * Either command sends the start request; command 1 falls through to the empty default.
	 */
	public final void onPointerMoved(int command) {
		switch (command) {
		case 0:
			showStartMessage();
			return;
		case 1:
			showStartMessage();

		default:
		}
	}


	public final void activate() {
		GameMidlet.game.cursor = 0;
		GameMidlet.game.items = new Vector();
		rebuildDeck();
		this.firstItem = new MenuItem(Strings.startLabel, 0);
		CellRef card = new CellRef();
		int pick = MathUtil.random.nextInt(this.tier1Cards.size());
		card.id = ((AnimFrame) this.tier1Cards.elementAt(pick)).kind;
		GameMidlet.game.addItem(card);
		card = new CellRef();
		pick = MathUtil.random.nextInt(this.tier2Cards.size());
		card.id = ((AnimFrame) this.tier2Cards.elementAt(pick)).kind;
		GameMidlet.game.addItem(card);
		card = new CellRef();
		card.id = 4;
		GameMidlet.game.addItem(card);
		card = new CellRef();
		pick = MathUtil.random.nextInt(this.tier3Cards.size());
		card.id = ((AnimFrame) this.tier3Cards.elementAt(pick)).kind;
		GameMidlet.game.addItem(card);
		GameMidlet.game.addItem(new CellRef((short) 0));
		GameMidlet.game.sortItems();
		// Passes 150 and 170 at uiScale 1, and 300 and 290 at uiScale 2.
		ItemList.getInstance().init(Strings.startTitle, 150 * MainMenuScreen.uiScale, 170 + (MainMenuScreen.uiScale == 2 ? 120 : 0),
				1);
		super.activate();
	}

	// Sorts the team's available cards into tiers by priority (50, 20, 10)
	private void rebuildDeck() {
		GameMidlet.game.mode = this.team;
		if (this.tier3Cards != null) {
			this.tier3Cards.removeAllElements();
			this.tier2Cards.removeAllElements();
			this.tier1Cards.removeAllElements();
		}

		this.tier3Cards = new Vector();
		this.tier2Cards = new Vector();
		this.tier1Cards = new Vector();

		for (int i = 0; i < Database.entries.length; ++i) {
			if (Database.entries[i] instanceof AnimFrame) {
				AnimFrame frame;
				// Cards tagged with team 0 are offered to both teams; only frameType 0 entries
				// count.
				if ((frame = (AnimFrame) Database.entries[i]) != null
						&& (frame.x == this.team || frame.x == 0)
						&& frame.frameType == 0) {
					if (frame.priority == 50) {
						this.tier3Cards.addElement(frame);
					} else if (frame.priority == 20) {
						this.tier2Cards.addElement(frame);
					} else if (frame.priority == 10) {
						this.tier1Cards.addElement(frame);
					}
				}
			}
		}

		this.index = 0;
		this.refreshSlots();
		// While moveState is 10 the sprite state is left alone, here and in onHide.
		if ((((MovingSprite) GameMidlet.game).moveState) != 10) {
			GameMidlet.game.setStateOnly((byte) 1);
		}

		GameMidlet.game.sortItems();
	}


	private static void showStartMessage() {
		GameCanvas.startRequested = true;
		GameCanvas.showMessage(Strings.startTitle + "...");
		Commands.getInstance().sendStart();
	}

	public final void onHide() {
		if (this.flashTimer > 0) {
			--this.flashTimer;
		}

		if (this.shakeTimer > 0) {
			--this.shakeTimer;
		}

		++this.tickCounter;
		if (this.tickCounter > 50) {
			this.tickCounter = 0;
			// Only roll 0 of 0 to 2 sets state 1, so state 1 is picked about one time in three.
			int roll = MathUtil.random.nextInt(3);
			if ((((MovingSprite) GameMidlet.game).moveState) != 10) {
				if (roll == 0) {
					GameMidlet.game.setStateOnly((byte) 1);
				} else {
					GameMidlet.game.setStateOnly((byte) 0);
				}
			}
		}

		GameMidlet.game.update();
	}


	/**
	 * Wraps a value below 0 to 1 and above 1 to 0, so stepping by one toggles the selection; e.g.
	 * 2 becomes 0.
	 */
	public final void setSelection(int value) {
		this.selection = value;
		if (this.selection < 0) {
			this.selection = 1;
		}

		if (this.selection > 1) {
			this.selection = 0;
		}

	}


	public final void shiftIndex(int delta) {
		this.index += delta;
		if (this.index < 0) {
			this.index = 1;
		}

		if (this.index > 1) {
			this.index = 0;
		}

		// Selection 0 is the team row, where any shift flips the team; otherwise the new index
		// picks other cards in each tier.
		if (this.selection == 0) {
			if (this.team == 1) {
				this.team = 2;
			} else {
				this.team = 1;
			}

			this.rebuildDeck();
		} else {
			this.refreshSlots();
		}

	}


	public final void update() {
		GameCanvas.cardBoard.refreshView();
		super.update();
	}

	/**
	 * Looks up each slot's current card and, by its priority, swaps in the card at index from the
	 * same tier; a tier with no card at index leaves the slot unchanged.
	 */
	private void refreshSlots() {
		for (int i = 0; i < GameMidlet.game.items.size(); ++i) {
			ItemPart frame;
			CellRef slot;
			if ((frame = (AnimFrame) Database.getItem(
					(slot = (CellRef) GameMidlet.game.items.elementAt(i)).id))
					.priority == 50) {
				if (this.tier3Cards.size() != 0) {
					if (this.index < this.tier3Cards.size()) {
						slot.id = ((AnimFrame) this.tier3Cards.elementAt(this.index))
								.kind;
					}
				}
			}

			if (frame.priority == 20) {
				if (this.tier2Cards.size() != 0) {
					if (this.index < this.tier2Cards.size()) {
						slot.id = ((AnimFrame) this.tier2Cards
								.elementAt(this.index)).kind;
					}
				}
			}

			if (frame.priority == 10) {
				if (this.tier1Cards.size() != 0) {
					if (this.index < this.tier1Cards.size()) {
						slot.id = ((AnimFrame) this.tier1Cards
								.elementAt(this.index)).kind;
					}
				}
			}
		}

		GameMidlet.game.sortItems();
	}


	public final void render(Graphics g) {
		GameCanvas.backdrop.paintBackground(g);
		GameCanvas.backdrop.paintForeground(g);
		GameCanvas.paintOverlay(g);
		ItemList.getInstance().paint(g);
		g.translate(ItemList.getInstance().x, ItemList.getInstance().y);
		GameCanvas.cardBoard.drawCards(g, this.selection, this.team,
				this.flashTimer, this.shakeTimer);
		super.render(g);
	}
}
