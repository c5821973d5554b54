/*
 * Action that calls submit on its Panel only when Panel.isReady approves it.
 */
package unnamed;

final class PollAction implements Action
{
    private Panel owner;
    
    PollAction(final Panel owner) {
        this.owner = owner;
    }
    
    public final void perform() {
        if (Panel.isReady(this.owner)) {
            this.owner.submit();
        }
    }
}
