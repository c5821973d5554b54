/*
 * An Action keyed by a level number with two negative sentinels: -1 opens a download address
 * through the platform, -2 queues level 263 anyway, and 263 asks the user to choose between those
 * two. Any other value queues that level directly and shows a wait status.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

import main.GameMidlet;

final class UpgradeCommand implements Action
{
	private final int version;
	
	UpgradeCommand( final int version ) {
		this.version = version;
	}
	
	@Override
	public final void perform() {
		
		if (version == -1) {
			openUrl("http://downloads.example/dl-avatar");
		} else if (version == -2) {
			ActionQueue.getInstance().queueLevel((short) 263);
			GameCanvas.showStatus(Strings.pleaseWait);
		} else if ( this.version != 263) {
			ActionQueue.getInstance().queueLevel( (short) this.version );
			GameCanvas.showStatus(Strings.pleaseWait);
		} else {
			MenuBuilder.openMenuPair( "Sai giá bán. Bạn muốn tải bản Đúng Giá không?", "Có", new UpgradeCommand(-1),
			"Vẫn bán", new UpgradeCommand(-2));
			
		}
	}

public void openUrl(String url) {
	try {
		((MIDlet)GameMidlet.instance).platformRequest(url);
		} catch (Exception e) {
			
		}

	}
}
