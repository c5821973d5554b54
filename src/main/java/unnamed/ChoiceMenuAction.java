/*
 * Builds a scroll-list menu from a fixed set of labels, each wrapped in a SendAction that carries
 * this action's id, kind and data plus the label's index.
 */
package unnamed;

import java.util.Vector;

final class ChoiceMenuAction implements Action {
	final FriendListScreen owner;
	private final String title;
	private final String[] labels;
	private final int actionId;
	private final byte kind;
	private final byte[] data;

	ChoiceMenuAction(FriendListScreen owner, String title, String[] labels, int actionId, byte kind, byte[] data) {
	this.owner = owner;
	this.title = title;
	this.labels = labels;
	this.actionId = actionId;
	this.kind = kind;
	this.data = data;
	}

  	public final void perform() {
	Vector items = new Vector();
	// A close item with command 50 comes first only when the owner is not suppressed and the title
	// equals the friend-list key; the labels then follow it.
	if (!FriendListScreen.isSuppressed(this.owner) && this.title.equals(FriendListScreen.FRIEND_LIST_KEY)) {
      items.addElement(new MenuItem(Strings.closeLabel, 50));
    }

    for(int i = 0; i < this.labels.length; ++i) {
      items.addElement(new MenuItem(this.labels[i], new SendAction(this, this.actionId, this.kind, this.data, i)));
    }

    ScrollList.getInstance().setListItems(items, 0);
  }
}
