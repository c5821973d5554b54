/*
 * State 1 copies the midlet's spawn point into GameState, closes the dialog, sets phase 1 and
 * sends command 4. State 2 closes the dialog, records the session id as the pending action and
 * sends command id 12. Any other state does nothing.
 */
package unnamed;

import main.GameMidlet;

final class StateActionTask
        implements Action {
    private final byte state;

    public StateActionTask(byte state) {
        this.state = state;
    }

    public final void perform() {
        switch (this.state) {
            case 1:
                GameState.spawnX = GameMidlet.spawnPoint.x;
                GameState.spawnY = GameMidlet.spawnPoint.y;
                GameCanvas.closeDialog();
                ActionIds.phase = 1;
                Commands.getInstance().sendCommand((short) 4);
                break;
            case 2:
                GameCanvas.closeDialog();
                ActionIds.pendingAction = GameState.sessionId;
                Commands.getInstance().sendCommandId(12);
                break;
        }
    }
}
