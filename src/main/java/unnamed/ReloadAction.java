/*
 * Reloads the land of the city currently shown on the city screen.
 */
package unnamed;

final class ReloadAction implements Action {

	public final void perform() {
		CityScreen.getInstance().reloadLand(CityScreen.cityId, true);
	}
}
