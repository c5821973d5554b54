package unnamed;

import java.util.Vector;

// làm đất lại tất cả các ô đất
final class TillLandCommand implements Action, Runnable {
    private final boolean confirmed;

    public TillLandCommand(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public final void perform() {
        if (!confirmed) {
            MenuBuilder.openMenu(Messages.dialogTitles[0], "Bạn có chắc muốn làm đất?\n(Cây cũ sẽ bị phá nếu có)", new TillLandCommand(true));
            return;
        }

        (new Thread(this)).start();
    }

    public final void run() {
        int cityId = CityScreen.cityId;
        Vector plots = CityScreen.plots;

        for(int i = 0; i < plots.size(); ++i) {
            SeatMarker plot;
            if ((plot = (SeatMarker) plots.elementAt(i)).level == 2) {
                plot.rank = 120;
            } else {
                plot.rank = 34;
            }

            GameState.tiles[plot.gridY * GameState.mapWidth + plot.gridX] = (short) plot.rank;
            if (plot.itemId != -1) {
                ActionQueue.getInstance().setItemSlot(cityId, i, -1);
            }

            plot.itemId = -1;
        }

        MenuBuilder.openMenu(Messages.dialogTitles[0], "Đã làm đất xong! Gieo hạt luôn?", new ExitTask());
    }
}
