package unnamed;

final class ItemRemoveAction implements Action {
   private final Sprite3 item;

   ItemRemoveAction(ActionIds owner, Sprite3 item) {
      this.item = item;
   }

   public final void perform() {
      ActionIds.openCategory(this.item.kind);
   }
}
