package unnamed;

final class ItemDropAction implements Action {
   private final Sprite3 item;

   ItemDropAction(ActionIds owner, Sprite3 item) {
      this.item = item;
   }

   public final void perform() {
      ActionIds.openCategory(this.item.kind);
   }
}
