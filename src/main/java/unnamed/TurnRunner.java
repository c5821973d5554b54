/*
 * Runs one automated round on the city being viewed, on a background thread. It tops up stock
 * items, fixes plot tiles, and sends actions for each plot and each unit. It then repeats action
 * 111 on plots near their grow time and action 122 on units near their time, until a pass sends
 * nothing. In the player's own city it also collects plots whose icon is 5. busy stops perform
 * from starting a new thread while a run is going. Replies handled by GameUtils.handleEvent clear
 * the AutoState flags that each wait loop polls, and a 20-second timeout ends the run with a
 * dialog.
 */
package unnamed;

import java.util.Vector;

import main.GameMidlet;

public final class TurnRunner implements Action, Runnable {
	
	private static boolean started = false;
	public static boolean busy = false;
	
	public final void perform() {
		if (busy) { 
			return;
		}
		new Thread(this).start();
	}
	public final void run() {
		busy = true;
		boolean done = false;
		// cityId and both counts are read once. Every later loop and sendAction uses these values,
		// even if the city lists change.
		int cityId = CityScreen.cityId;
		int plotCount = CityScreen.plots.size();
		int unitCount = CityScreen.units.size();
		// Each top-up blocks for up to 20 s, before any action is sent.
		GameUtils.sendAndWait(123, plotCount, 1);
		GameUtils.sendAndWait(124, plotCount, 1);
		GameUtils.sendAndWait(121, unitCount, 1);
		GameUtils.sendAndWait(120, unitCount, 1);
		Vector readyPlots = new Vector();
		Vector readyUnits = new Vector();
		if (GameMidlet.player.id == CityScreen.cityId) {
			if (CityScreen.playerState.shakeLevel > 0) {
				CityScreen.getInstance().onItemSelected(12, -1);
			}
			if (CityScreen.rank > 0) {
				CityScreen.getInstance().showBuildList();
				if (CityScreen.cooldown <= 0) {
					CityScreen.getInstance().onPointerMoved(2);
				}
				GridScreen.getInstance().tick();
			}
		}
		// The loop runs up to the larger of the two counts, and each branch checks its own bound.
		for (int i = 0; i < plotCount || i < unitCount; i++) {
			SeatMarker plot;
			// A plot with iconId below 5 whose rank is not 37 or 123 is given 123 when its level
			// is 2 and 37 otherwise. Its tile is written row-major, so gridX 4, gridY 2 and
			// mapWidth 20 give index 44.
			if (i < plotCount && (plot = (SeatMarker)CityScreen.plots.elementAt(i)).iconId < 5) {
				short tile;
				switch (plot.rank) {
				case 37: case 123: break;
				default:
					if (plot.level == 2) { plot.rank = 123; }
					else { plot.rank = 37; }
					plot.highlighted = false;
					GameState.tiles[plot.gridY * GameState.mapWidth + plot.gridX] = (short)plot.rank;
				}
				ActionQueue.getInstance().sendAction(cityId, i, 100);
				if (plot.hasIconTop) {
					ActionQueue.getInstance().sendAction(cityId, i, 123);
				}
				if (plot.hasIconLeft) {
					ActionQueue.getInstance().sendAction(cityId, i, 124);
				}
			}
			if (i < plotCount) {
				SeatMarker plot2 = (SeatMarker)CityScreen.plots.elementAt(i);
				// A plot counts as ready when its timeLeft is strictly between growHours*60-30 and
				// growHours*60+15 and its health is below 100. For growHours 2, that is 90 <
				// timeLeft < 135.
				if (plot2.itemId != -1 && plot2.healthPercent < 100 && GameData.getCropDef(plot2.itemId).growHours * 60 - 30 < plot2.timeLeft && plot2.timeLeft < GameData.getCropDef(plot2.itemId).growHours * 60 + 15) {
					readyPlots.addElement(plot2);
				}
			}
			if (i < unitCount) {
				Creature unit = (Creature)CityScreen.units.elementAt(i);
				if (unit.isMoving) {
					int iconCode;
	                // Moving units of types 50 to 56 map to codes 116 to 119. Any other type gets
	                // -1, which means no action is sent and a different bubble is shown.
	                switch (unit.type) {
					case 50: iconCode = 117; break;
					case 51: iconCode = 118; break;
					case 52: iconCode = 118; break;
					case 53: iconCode = 119; break;
					case 54: iconCode = 116; break;
					case 55: iconCode = 118; break;
					case 56: iconCode = 117; break;
					default: iconCode = -1; break;
					}
					if (iconCode != -1) {
						// Tops up that item to three per unit before the action is sent.
						GameUtils.sendAndWait(iconCode, unitCount * 3, 1);
						ActionQueue.getInstance().sendAction(cityId, unit.unitId, iconCode);
						unit.currentBubble = new MessageBubble(25, Messages.bubbleTexts[0][1], (byte)0);
						unit.currentBubble.setPosition(unit.x, unit.y - 45);
					} else {
						unit.currentBubble = new MessageBubble(25, Messages.bubbleTexts[0][3], (byte)0);
						unit.currentBubble.setPosition(unit.x, unit.y - 45);
					}
				}
				if (unit.showIcons[0]) {
					ActionQueue.getInstance().sendAction(cityId, unit.unitId, 121);
				}
				if (unit.showIcons[1]) {
					ActionQueue.getInstance().sendAction(cityId, unit.unitId, 120);
				}
				// A unit counts as ready when elapsedTime is above exp*60-15 and its hp is below
				// 100. For exp 1, that means elapsedTime above 45.
				if (unit.elapsedTime > GameData.getUnitDef(unit.type).exp * 60 - 15 && unit.hpPercent < 100) {
					readyUnits.addElement(unit);
				}
			}
		}
		if (!readyPlots.isEmpty()) {
			int readyPlotCount = readyPlots.size();
			// lastValues starts at 0, so the first pass sends for every eligible plot. Later
			// passes resend only when a plot's health has changed, so the loop ends once a pass
			// finds no change.
			int[] lastValues = new int[readyPlotCount];
			GameUtils.sendAndWait(111, readyPlotCount, 1);
			while (true) {
			for (int i = 0; i < readyPlotCount; i++) {
				SeatMarker plot3 = (SeatMarker)readyPlots.elementAt(i);
				if (plot3.iconId < 6 && plot3.itemId != -1 && plot3.healthPercent > 0 && plot3.healthPercent < 100 && lastValues[i] != plot3.healthPercent) {
					lastValues[i] = plot3.healthPercent;
					AutoState.waitingForHarvest = true;
					ActionQueue.getInstance().sendAction(cityId, CityScreen.plots.indexOf(plot3), 111);
				}
			}
			if (!AutoState.waitingForHarvest) {
				break;
			}
			long start = System.currentTimeMillis();
			// A timeout clears busy and the flag before returning. Without this, perform could
			// never start another run.
			while (AutoState.waitingForHarvest) {
				GameUtils.pause(10);
				if (System.currentTimeMillis() - start >= 20000L) {
					busy = false;
					AutoState.waitingForHarvest = false;
					MenuBuilder.openMenu(Messages.dialogTitles[2], Messages.dialogTexts[1], new Dialog());
					return;
				}
			}
			// Tops up item 111 again before the next pass.
			GameUtils.sendAndWait(111, readyPlotCount, 1);
			}
		}
		if (!readyUnits.isEmpty()) {
			int readyUnitCount = readyUnits.size();
			GameUtils.sendAndWait(122, readyUnitCount, 1);
			while (true) {
			for (int i = 0; i < readyUnitCount; i++) {
				Creature unit2;
				// Unlike plots, units have no change check: any unit still below 100 is sent 122
				// on every pass, so this loop ends only when all units reach 100 or the wait times
				// out.
				if ((unit2 = (Creature)readyUnits.elementAt(i)).hpPercent < 100) {
					AutoState.waitingForTend = true;
					ActionQueue.getInstance().sendAction(cityId, unit2.unitId, 122);
				}
			}
			if (!AutoState.waitingForTend) {
				break;
			}
			long start2 = System.currentTimeMillis();
			while (AutoState.waitingForTend) {
				GameUtils.pause(10);
				if (System.currentTimeMillis() - start2 >= 20000L) {
					busy = false;
					AutoState.waitingForTend = false;
					MenuBuilder.openMenu(Messages.dialogTitles[2], Messages.dialogTexts[1], new Dialog());
					return;
				}
			}
			GameUtils.sendAndWait(122, readyUnitCount, 1);
			}
		}
		if (GameMidlet.player.id == cityId) {
			(new TurnPhase()).begin();
			for (int k = 0; k < plotCount; k++) {
				SeatMarker plot4;
				// done records that at least one collect was queued, and it decides which message
				// is shown at the end.
				if ((plot4 = (SeatMarker)CityScreen.plots.elementAt(k)).iconId == 5) {
					AutoState.waitingForCollect = true;
					ActionQueue.getInstance().enqueueCollect(cityId, k);
					done = true;
				}
			}
			if (AutoState.waitingForCollect) {
				long start3 = System.currentTimeMillis();
				while (AutoState.waitingForCollect) {
					GameUtils.pause(10);
					if (System.currentTimeMillis() - start3 >= 20000L) {
						busy = false;
						AutoState.waitingForCollect = false;
						MenuBuilder.openMenu(Messages.dialogTitles[2], Messages.dialogTexts[1], new Dialog());
						return;
					}
				}
			}
		}
		// busy is cleared before the final message, so a new run can start while that message is
		// on screen.
		busy = false;
		if (done) {
			MenuBuilder.openMenu(Messages.dialogTitles[2], Messages.actionLabels[1][4], new ExitTask());
		} else {
			GameCanvas.showMessage(Messages.actionLabels[1][6]);
		}
		if (!started) {
		}
	}
}
