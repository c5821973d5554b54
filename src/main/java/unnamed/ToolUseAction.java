package unnamed;

import java.util.Vector;

import main.GameMidlet;

/**
 * "Thu hoạch" in the animal menu: collects the product of every animal on the player's own land.
 */
final class ToolUseAction implements Action {
    public final void perform() {
        // Only on the player's own land, where cityId equals the player's id.
        if (CityScreen.cityId != GameMidlet.player.id) {
            GameCanvas.showMessage(Strings.notOwnerMessage);
            return;
        }
        Vector units = CityScreen.units;
        if (units.size() == 0) {
            GameCanvas.showMessage(Messages.notices[3]);
            return;
        }
        // One request per animal. The notice shows once all are queued, without waiting for the
        // server.
        for (int i = 0; i < units.size(); ++i) {
            ActionQueue.getInstance().sendUnit(CityScreen.cityId, ((Creature) units.elementAt(i)).unitId);
        }
        GameCanvas.showMessage(Messages.resultTexts[1][5]);
    }
}
