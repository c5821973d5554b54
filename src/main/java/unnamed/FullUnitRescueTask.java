/*
 * Runs on its own thread to check the city's units of types 50, 52, 54 and 56, limited to unitType
 * unless it is -1, putting a bubble over each and sending a feed request for each ready one. It
 * then polls a shared flag until the reply clears it; after 20 seconds it clears the flag itself
 * and opens a retry menu holding a new task. perform does nothing while the static running flag is
 * set.
 */
package unnamed;

import java.util.Vector;

final class FullUnitRescueTask implements Action, Runnable {
	private final int unitType;

	private static boolean running = false;


	public FullUnitRescueTask(int unitType) {
		this.unitType = unitType;
	}


	public final void perform() {
		if (running) {
			return;
		}

		new Thread(this).start();
	}


	public final void run() {
		running = true;
		int cityId = CityScreen.cityId;
		Vector ready = new Vector();

		for (int i = 0; i < CityScreen.units.size(); ++i) {
			Creature unit;
			if (((unit = (Creature) CityScreen.units.elementAt(i)).type == 50
					|| unit.type == 52 || unit.type == 54
					|| unit.type == 56)
					&& (this.unitType == unit.type || this.unitType == -1)) {
				// A unit is not ready while its elapsed time is at most its definition's exp times
				// 60, e.g. exp 5 gives 300; past that it still needs hpPercent of at least 95.
				if (unit.elapsedTime <= (GameData.getUnitDef(unit.type))
						.exp * 60) {
					unit.currentBubble = new MessageBubble(25,
							Messages.rescueTexts[3], (byte) 0);
					unit.currentBubble.setPosition(unit.posX, unit.posY - 45);
				} else if (unit.hpPercent < 95) {
					unit.currentBubble = new MessageBubble(25,
							Messages.rescueTexts[4], (byte) 0);
					unit.currentBubble.setPosition(unit.posX, unit.posY - 45);
				} else {
					ready.addElement(unit);
					unit.currentBubble = new MessageBubble(25,
							Messages.rescueTexts[5], (byte) 0);
					unit.currentBubble.setPosition(unit.posX, unit.posY - 45);
				}
			}
		}

		if (!ready.isEmpty()) {
			for (int i = 0; i < ready.size(); ++i) {
				Creature unit = (Creature) ready.elementAt(i);
				// The wait below ends only once AutoState.waitingForTend is cleared elsewhere.
				AutoState.waitingForTend = true;
				ActionQueue.getInstance().queueFeed(cityId,
						(byte) unit.unitId);
			}

			if (AutoState.waitingForTend) {
				long startTime = System.currentTimeMillis();

				// Wait for the reply; after 20 seconds offer a retry
				while (AutoState.waitingForTend) {
					GameUtils.pause(10);
					if (System.currentTimeMillis() - startTime >= 20000L) {
						running = false;
						AutoState.waitingForTend = false;
						MenuBuilder.openMenu(Messages.menuLabels[2],
								Messages.buttonLabels[1],
								new FullUnitRescueTask(this.unitType));
						return;
					}
				}

				if (cityId > 0) {
					new OpenListScreenAction().perform();
				}
			}
		} else {
			GameCanvas.showText(Messages.rescueTexts[6]);
		}

		running = false;
	}
}
