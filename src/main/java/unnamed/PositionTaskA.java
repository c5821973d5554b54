/*
 * Turns the seat marker's pixel position into a tile cell for the city cursor, then starts action
 * 1 on the owner for the pending cell.
 */
package unnamed;

final class PositionTaskA implements Action {
    private CityScreen owner;
    private final SeatMarker position;

    PositionTaskA(CityScreen city_screen, SeatMarker seat_marker) {
        this.owner = city_screen;
        this.position = seat_marker;
    }

    public final void perform() {
        CityScreen.cursorCell.x = this.position.posX / GameState.tileSize;
        CityScreen.cursorCell.y = this.position.posY / GameState.tileSize;
        CityScreen.startAction(this.owner, (byte) 1, CityScreen.pendingCell);
    }
}
