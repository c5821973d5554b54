/*
 * Decodes server messages by their type and hands the parsed values to ExtendedHandler's buy and
 * sell handlers, the avatar map editor, a confirmation popup or ActionIds. register installs the
 * shared INSTANCE as ExtendedHandler's result handler. Each case reads its fields in a fixed order
 * from the stream's DataInput, so that order must match what the sender writes. Unknown types are
 * ignored.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class MessageDispatcher extends Packet implements ResultHandler {
	public static MessageDispatcher INSTANCE = new MessageDispatcher();
        
        
        public static void register() {
		ExtendedHandler.getInstance().resultHandler = INSTANCE;
	}
 
    /**
     * An exception while decoding is printed, and the rest of that message is dropped without
     * reaching the caller.
     */
    public final void handle(ByteStream stream) {
        try {
        	switch(stream.type){
	        case 76:
	        	ExtendedHandler.handleBuy(stream);
	        	break;
	        case 77:
	        	ExtendedHandler.handleSell(stream);
	        	break;
	        case -67: {
	        	byte result = stream.getDataInput().readByte();
	        	byte code = -1;
	        	short value = 0;
	        	Vector avatars = null;
	        	// A nonzero result carries a count-prefixed list of avatars, each an int id and a
	        	// byte area mode, with code -1 and value 0. A zero result instead carries a short
	        	// value and a byte code, and avatars stays null.
	        	if (result != 0) {
	        		avatars = new Vector();

	        		short count = stream.getDataInput().readShort();
	        		for(int i = 0; i < count; ++i) {
	        			Avatar avatar;
	        			(avatar = new Avatar()).id = stream.getDataInput().readInt();
	        			avatar.areaMode = stream.getDataInput().readByte();
	                
	        			avatars.addElement(avatar);
	        		}
	        	} else {
	        		value = stream.getDataInput().readShort();
	        		code = stream.getDataInput().readByte();
	        	}

	        	AvatarMapEditor.getInstance().onCommandResult(result, code, value, avatars);
	        	break;
	        }
	        case -66: {
	        	MapObject object;
	        	(object = new MapObject()).typeId = stream.getDataInput().readShort();
	        	// Here x and y keep their raw cell values, unlike the map load below, which
	        	// multiplies them by 24.
	        	object.x = stream.getDataInput().readByte();
	        	object.y = stream.getDataInput().readByte();
	        	AvatarMapEditor.getInstance().removeObject(object);
	           break;
	        }
	        case -65: {
	        	byte mapType = stream.getDataInput().readByte();
	        	int mapId = stream.getDataInput().readInt();
	        	short tileCount;
	        	// The tile count is a short, but each tile arrives as one signed byte that is
	        	// widened into the short array.
	        	short[] tiles = new short[tileCount = stream.getDataInput().readShort()];

	        	for(int i = 0; i < tileCount; ++i) {
	        		tiles[i] = stream.getDataInput().readByte();
	        	}

	        	byte mapFlag = stream.getDataInput().readByte();
	        	Vector objects = new Vector();
	        	short objectCount = stream.getDataInput().readShort();

	        	for(int i = 0; i < objectCount; ++i) {
	        		MapObject object;
	        		(object = new MapObject()).typeId = stream.getDataInput().readShort();
	        		// Cell indices are scaled to 24-unit cells, e.g. cell 3 becomes 72.
	        		object.x = stream.getDataInput().readByte() * 24;
	        		object.y = stream.getDataInput().readByte() * 24;
	        		object.transform = stream.getDataInput().readByte();
	        		objects.addElement(object);
	        	}

	        	// The trailing vector is read last, after the objects, so it matches the wire
	        	// order.
	        	Vector extra = ExtendedHandler.readVector(stream);

	        	Animator.reset();
	        	AvatarMapEditor.getInstance().loadMap(mapType, mapId, tiles, mapFlag, objects, extra);
	        	break;
	        }
	        case -46: {
	        	short id = stream.getDataInput().readShort();
	        	String text = stream.getDataInput().readUTF();	        
                    AvatarMapEditor.getInstance().onConfirm(id, text);
	            break;
	        }
	        case -43: {
	             short count;
	             ItemSlot[] slots = new ItemSlot[count = stream.getDataInput().readShort()];

	              for(int i = 0; i < count; ++i) {
	            	  slots[i] = new ItemSlot();
	            	  slots[i].name = stream.getDataInput().readUTF();
	            	  slots[i].itemId = stream.getDataInput().readInt();
	            	  slots[i].variant = stream.getDataInput().readInt();
	              }

	              AvatarMapEditor.getInstance().setItems(slots);
	              break;
	        }
	        case -75: {
	        	int amount = stream.getDataInput().readInt();
	              ItemUseAction action = new ItemUseAction(amount);
	              GameCanvas.messagePopup.showConfirm(Strings.promptLabel, action, 0);
	              break;
	        }
	        case -73: {
	        	short id = stream.getDataInput().readShort();
	        	int dataLength = stream.getDataInput().readInt();
	        	// A negative length, or one larger than the bytes still available, fails with an
	        	// IOException before any array is allocated.
	        	if (dataLength < 0 || dataLength > stream.getDataInput().available()) {
	        		throw new IOException("invalid tile map length: " + dataLength);
	        	}
	        	byte[] data = new byte[dataLength];

	        	stream.getDataInput().read(data);
	        	AvatarMapEditor.getInstance().saveTileMap(data, id);
	        	break;
	        }
	        case 51:
	        	 ActionIds.getInstance();
	        	   ActionIds.apply(Animator.readValue(stream));
	         break;
	        default:
	         break;
	    }
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
}
