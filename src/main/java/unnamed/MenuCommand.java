/*
 * A menu Action whose integer type picks one effect when performed: turning the shared enabled
 * flag on or off, resetting the chat filter counters, sending the profile id and opening the
 * action list, or filling the scroll list with an NPC submenu. The static score and coin limits
 * start at their defaults. At class load they are replaced by records 1 and 2 of a record store
 * when it opens and both records parse as integers.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import main.GameMidlet;

final class MenuCommand implements Action
{
	private final int menuType;
	
	public static boolean enabled = false;
	public static int scoreLimit = 500;
	public static int coinLimit = 1000;
	
	// Saved limits override the defaults when the record store exists and holds valid numbers
	static {
		try {
			RecordStore store;
			if ( ( store = RecordStore.openRecordStore( Messages.texts[13], false ) ) != null ) {
				final byte[] recordData = store.getRecord( 1 );
				final byte[] recordData2 = store.getRecord( 2 );
				// Each limit is assigned right after its own parse, so if only the coin record
				// fails to parse, the score limit already read is kept.
				scoreLimit = Integer.parseInt( new String( recordData ) );
				coinLimit = Integer.parseInt( new String( recordData2 ) );
				store.closeRecordStore();
			}

		}
		catch ( NumberFormatException e ) {
		}
		catch ( RecordStoreException ex ) {			
		}
	}
    
	public MenuCommand( int menuType )
	{
		this.menuType = menuType;
	}
	
	@Override
	public final void perform() {
		Vector items;
		
		switch ( menuType ) {
			case 1:
				enabled = true;
			break;
			case 2:
				enabled = false;
				ChatMessageFilter.detected = false;
			break;
			case 3:
				ChatMessageFilter.countOne = 0;
				ChatMessageFilter.timerStart = 0L;
				ChatMessageFilter.detected = false;
			break;
			case 4:
				Commands.getInstance().send( GameMidlet.profile.id );
				ActionIds.getInstance().open();
			break;
			// Any type other than 1 to 4 builds the submenu; its third entry performs type 4.
			default:
				
				items = new Vector();
				items.addElement( new MenuItem( "NPC Lái Buôn", new NpcMenu( 2 ) ) );
				items.addElement( new MenuItem( "NPC Thần Tài", new NpcMenu( 3 ) ) );
				items.addElement( new MenuItem( Strings.otherLabel, new MenuCommand( 4 ) ) );
				ScrollList.getInstance().setListItems( items, 2 );
				
			break;
		}
	}
}
