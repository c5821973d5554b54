package unnamed;

import main.GameMidlet;

final class IndexedTask implements Action {
    private final int index;

    IndexedTask(GameState state, int action) {
        this.index = action;
    }

    @Override
    public final void perform() {
        // Skipped while the player's move state is 2
        if (((MovingSprite) GameMidlet.player).moveState != 2)
            GameState.runAction(GameState.actionIds[index]);
    }
}
