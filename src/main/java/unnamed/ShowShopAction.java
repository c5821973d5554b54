/*
 * Asks for confirmation under the shop title before a ResetAction with restart set.
 */
package unnamed;

final class ShowShopAction implements Action {
    public final void perform() { GameCanvas.showConfirm(Strings.shopTitle, new ResetAction()); }
}
