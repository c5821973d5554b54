/*
 * An action that passes its stored city screen and seat marker to CityScreen.tryOpenPlot.
 */
package unnamed;

final class OpenPlotAction implements Action {
	private CityScreen owner;
	private final SeatMarker list;


	OpenPlotAction(CityScreen owner, SeatMarker list) {
		this.owner = owner;
		this.list = list;
	}


	public final void perform() {
		CityScreen.tryOpenPlot(this.owner, this.list);
	}
}
