/*
 * Action that forwards perform to the Action given at construction, adding nothing.
 */
package unnamed;

final class DelegatingAction implements Action
{
    private final Action wrapped;
    
    DelegatingAction(final Action wrapped) {
        this.wrapped = wrapped;
    }
    
    @Override
    public final void perform() {
        this.wrapped.perform();
    }
}
