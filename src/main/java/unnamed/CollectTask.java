package unnamed;

import java.util.Vector;

/**
 * Scans the current city's plots on a background thread and queues a collect request for each plot
 * whose marker icon is 5. It then offers an exit menu if any were queued, or shows a notice if
 * none were. The static busy flag makes perform return without starting a second scan while one is
 * running.
 */
final class CollectTask implements Action, Runnable {

    public final void perform() {
        if (busy) {
            return;
        }
        new Thread(this).start();
    }

    public final void run() {
        busy = true;
        int cityId = CityScreen.cityId;
        Vector plots = CityScreen.plots;
        int found = 0;
        // The loop index doubles as the seat number sent with each collect request.
        for (int seat = 0; seat < plots.size(); seat++) {
            SeatMarker marker;
            if ((marker = (SeatMarker) plots.elementAt(seat)).iconId == 5) {
                AutoState.waitingForCollect = true;
                ActionQueue.getInstance().enqueueCollect(cityId, seat);
                found = 1;
            }
        }
        if (found != 0) {
            System.currentTimeMillis();
            if (AutoState.waitingForCollect) {
            }
            MenuBuilder.openMenu(Messages.menuLabels[2],
                    Messages.tableRows[1][4], new ExitTask());
        } else {
            GameCanvas.showMessage(Messages.notices[3]);
        }
        busy = false;
    }

    private static boolean busy = false;
}
