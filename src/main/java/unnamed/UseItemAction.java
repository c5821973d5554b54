package unnamed;

final class UseItemAction implements Action {
  private CityScreen menu;
  private final SeatMarker item;

  UseItemAction(CityScreen menu, SeatMarker item) {
    this.menu = menu;
    this.item = item;
  }

  public final void perform() {
    CityScreen.tryOpenPlot(this.menu, this.item);
  }
}
