package unnamed;

import main.GameMidlet;

final class ResizeTaskB implements Action {
    private CityScreen owner;
    private final SeatMarker position;

    ResizeTaskB(CityScreen city_screen, SeatMarker seat_marker) {
        this.owner = city_screen;
        this.position = seat_marker;
    }

    public final void perform() {
        ((Sprite2) GameMidlet.rootSprite).moveState = 0;
        CityScreen.cursorCell.state = this.position.pixelX / GameState.cellScale;
        CityScreen.cursorCell.direction = this.position.pixelY / GameState.cellScale;
        CityScreen.tryOpenPlot(this.owner, this.position);
    }
}
