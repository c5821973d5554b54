package unnamed;

import java.util.Vector;

/**
 * Fills city plots with the target item on a background thread. A plot qualifies if its marker
 * icon is 6 or higher or it holds no item, and the plot count is announced through sendAndWait
 * first. Each qualifying plot gets its tile reset, any old item cleared, and a set request queued.
 * The task then waits for waitingForHarvest to clear. The static busy flag and
 * ToolMenuCommand.menuOpened stay set for the whole run, and both exit paths clear them.
 */
final class ReconnectTask implements Action, Runnable {

    public ReconnectTask(ItemRecord rec) {
        target = rec;
    }

    public final void perform() {
        if (busy) {
            return;
        }
        new Thread(this).start();
    }

    public final void run() {
        busy = true;
        ToolMenuCommand.menuOpened = true;
        int changed = 0;
        int cityId = CityScreen.cityId;
        Vector plots = CityScreen.plots;
        GameUtils.sendAndWait(target.itemId, plots.size(), 2);
        for (int seat = 0; seat < plots.size(); seat++) {
            SeatMarker marker;
            if ((marker = (SeatMarker) plots.elementAt(seat)).iconId >= 6
                    || marker.itemId == -1) {
                // Level 2 plots get rank 120 and all others 34; the rank is also written into the
                // map tile.
                if (marker.level == 2) {
                    marker.rank = 120;
                } else {
                    marker.rank = 34;
                }
                // Tiles are stored row by row. For example, gridX 3 and gridY 2 on a map 10 wide
                // gives index 2*10+3 = 23.
                GameState.tiles[marker.gridY * GameState.mapWidth
                        + marker.gridX] = (short) marker.rank;
                // A plot that already holds an item gets an explicit -1 request before the new
                // item is set.
                if (marker.itemId != -1) {
                    ActionQueue.getInstance().setItemSlot(cityId, seat, -1);
                }
                marker.itemId = -1;
                // The flag is shared by all plots, so a single clear ends the wait below for all
                // of them.
                AutoState.waitingForHarvest = true;
                ActionQueue.getInstance().setItemSlot(cityId, seat,
                        target.itemId);
                changed = 1;
            }
        }
        if (changed != 0) {
            long waitStart = System.currentTimeMillis();
            // Waits up to 20 s for waitingForHarvest to clear (the answer to 78). On timeout it
            // offers a retry menu holding a new task for the same target.
            while (AutoState.waitingForHarvest) {
                GameUtils.pause(10);
                if (System.currentTimeMillis() - waitStart >= 20000L) {
                    busy = false;
                    AutoState.waitingForHarvest = false;
                    ToolMenuCommand.menuOpened = false;
                    MenuBuilder.openMenu(Messages.menuLabels[2],
                            Messages.buttonLabels[1], new ReconnectTask(target));
                    return;
                }
            }
            GameCanvas.showMessage(Messages.tableRows[1][2]);
        } else {
            GameCanvas.showMessage(Messages.notices[4]);
        }
        busy = false;
        ToolMenuCommand.menuOpened = false;
    }

    private final ItemRecord target;
    private static boolean busy = false;
}
