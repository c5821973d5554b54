/*
 * Action that asks the shared ChatService to open the entry whose type and id it reads from the
 * pending request when perform runs.
 */
package unnamed;

final class OpenEntryAction implements Action {
   private PendingRequest request;

   OpenEntryAction(PendingRequest request) {
      this.request = request;
   }

   public final void perform() {
      ChatService.getInstance().open(this.request.requestType, this.request.requestId);
   }
}
