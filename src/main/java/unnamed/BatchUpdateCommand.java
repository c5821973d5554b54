package unnamed;

final class BatchUpdateCommand implements Action, Runnable {
    private static boolean running = false;

    public final void perform() {
        if (running) {
            return;
        }
        (new Thread(this)).start();
    }

    public final void run() {
        int cityId1 = CityScreen.cityId;
        int count = CityScreen.units.size();
        boolean reap = false;
        GameUtils.sendAndWait(122, count, 1);

        while (true) {
            for(int i = 0; i < count; ++i) {
                Monster2 weed;
                if ((weed = (Monster2) CityScreen.units.elementAt(i)).hpPercent < 100) {
                    AutoState.waitingForTend = true;
                    ActionQueue.getInstance().sendAction(cityId1, weed.unitId, 122);
                    reap = true;
                }
            }
            if (!AutoState.waitingForTend) {
                break;
            }
            System.currentTimeMillis();

            GameUtils.sendAndWait(122, count, 1);

        }

        if (reap) {
            GameCanvas.showMessage(Messages.messageTable[0][4]);
        } else {
            GameCanvas.showMessage(Messages.messageTable[0][5]);
        }
    }

}
