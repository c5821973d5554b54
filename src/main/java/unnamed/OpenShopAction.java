package unnamed;

final class OpenShopAction implements Action {
  private CityScreen menu;

  OpenShopAction(CityScreen menu) {
    this.menu = menu;
  }

  public final void perform() {
    CityScreen.startAction(this.menu, (byte) 1, CityScreen.pendingCell);
  }
}
