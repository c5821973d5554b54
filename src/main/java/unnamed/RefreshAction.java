package unnamed;

final class RefreshAction implements Action {
    /**
     * This reopens the city build list.
     */
    public final void perform() {
        CityScreen.getInstance().showBuildList();
    }
}
