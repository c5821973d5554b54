/*
 * Action that, when performed, moves its owning StoryScreen to the next page.
 */
package unnamed;

final class DelegatingCommand implements Action {
	private StoryScreen owner;

	DelegatingCommand(StoryScreen owner) {
		this.owner = owner;
	}

	public final void perform() {
		StoryScreen.advancePage(owner);
	}
}
