/*
 * Plants the list entry chosen by the shared pending mode, using this item's z value, then lets
 * the stored screen continue its queue.
 */
package unnamed;

final class ApplyCommand implements Action
{
	private CityScreen screen;
	private final Coord item;
	
	ApplyCommand( final CityScreen screen, final Coord item ) {
		this.screen = screen;
		this.item = item;
	}
	
	@Override
	public final void perform() {
		CityScreen.plantFromList( CityScreen.pendingMode, this.item.z );
		CityScreen.continueQueue( this.screen );
	}
}
