/*
 * Halts the root sprite, moves the city cursor to the marker's tile cell and asks the city screen
 * to open the plot there.
 */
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
        ((MovingSprite) GameMidlet.rootSprite).moveState = 0;
        CityScreen.cursorCell.x = this.position.posX / GameState.tileSize;
        CityScreen.cursorCell.y = this.position.posY / GameState.tileSize;
        CityScreen.tryOpenPlot(this.owner, this.position);
    }
}
