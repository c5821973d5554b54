/*
 * Fills and opens the grid screen with three tabs. The first tab gets one entry per tool and,
 * outside level 29, one per unit definition. The second gets the sellable item definitions, and
 * the third gets the city screen's buy list. A story score step is shown over the grid when story
 * mode is on and no skip was requested.
 */
package unnamed;

import java.util.Vector;

public final class OpenListScreenAction implements Action {
	public final void perform() {
		final Vector vector = new Vector();
		for (int i = 0; i < GameData.tools.length; ++i) {
			vector.addElement(new MenuEntry(Strings.menuTitle, new ShowDialogTask(GameData.tools[i].itemId, i), i));
		}
		if (GameState.currentLevel != 29) {
			for (int j = 0; j < GameData.unitDefs.size(); ++j) {
				final PlayerData player = (PlayerData)GameData.unitDefs.elementAt(j);
				vector.addElement(new DrawableMenuItem(Strings.menuTitle, new ConfirmAction(player), player, j));
			}
		}
		final Vector vector2 = new Vector();
		for (int k = 0; k < GameData.itemDefs.size(); ++k) {
			final ItemDef item;
			// An item is listed only if it is sellable and its price or premium price is above
			// zero, so free items are left out.
			if ((item = (ItemDef)GameData.itemDefs.elementAt(k)).sellable && (item.premiumPrice > 0 || item.price > 0)) {
				vector2.addElement(new MapIconItem(Strings.menuTitle, new OpenBulkAction(item), item, k));
			}
		}
		// The grid is activated before setItems, so the tabs are filled on the screen that is
		// already open.
		GridScreen.getInstance().activate();
		GridScreen.getInstance().setItems(new String[] { Strings.tabPlayers, Strings.tabTools, Strings.tabBuy }, new Vector[] { vector, vector2, CityScreen.getInstance().buildBuyList() }, null);
		if (GameCanvas.storyEnabled && !StoryScreen.skipRequested) {
			(GameCanvas.storyScreen = new StoryScreen()).showScoreStep(GridScreen.instance);
		}
	}
}
