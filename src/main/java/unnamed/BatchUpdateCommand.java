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
        running = true;
        FarmMenuCommand.menuOpened = true;
        int cityId1 = CityScreen.cityId;
        int count = CityScreen.units.size();
        boolean reap = false;
        GameUtils.sendAndWait(122, count, 1);

        while (true) {
            for(int i = 0; i < count; ++i) {
                Creature weed;
                if ((weed = (Creature) CityScreen.units.elementAt(i)).hpPercent < 100) {
                    AutoState.waitingForTend = true;
                    ActionQueue.getInstance().sendAction(cityId1, weed.unitId, 122);
                    reap = true;
                }
            }
            if (!AutoState.waitingForTend) {
                break;
            }
            long start = System.currentTimeMillis();
            while (AutoState.waitingForTend) {
                GameUtils.pause(10);
                if (System.currentTimeMillis() - start >= 20000L) {
                    running = false;
                    FarmMenuCommand.menuOpened = false;
                    AutoState.waitingForTend = false;
                    MenuBuilder.openMenu(Messages.menuLabels[2], Messages.buttonLabels[1], new BatchUpdateCommand());
                    return;
                }
            }

            GameUtils.sendAndWait(122, count, 1);

        }

        running = false;
        FarmMenuCommand.menuOpened = false;
        if (reap) {
            GameCanvas.showMessage(Messages.messageTable[0][4]);
        } else {
            GameCanvas.showMessage(Messages.messageTable[0][5]);
        }
    }

}
