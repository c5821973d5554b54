/*
 * Shared helpers for the automation code and for text handling. sendAndWait tops up an item's
 * stock by sending a request, then blocks until handleEvent clears AutoState.waitingForLoad or 20
 * seconds pass. handleEvent turns reply codes into cleared wait flags, which the polling loops
 * elsewhere watch. The static initializer must finish first, because it computes the key that
 * shifts every code handleEvent sees, and that key comes from the resource archive. The string
 * helpers split, join and rebuild text without regular expressions.
 */
package unnamed;

import java.util.Vector;

import main.GameMidlet;

public final class GameUtils {
	private static byte resetCounter = 0;
    private static final byte key;

    public static String appTag;

    public static int offset = -26;
	/**
	 * Returns the value of the record whose id is n, or 0 when no record matches, so a missing
	 * item counts as none held.
	 */
	private static int findValue(final Vector vector, final int n) {
        final ItemRecord itemRecord = ItemRecord.findById(vector, n);
        if (itemRecord != null) {
            return itemRecord.value;
        }
        return 0;
    }

    /**
     * n is the item id and n2 the count wanted; n3 picks the source (1 for store items with
     * ItemDef, 2 for city items with CropDef), and any other source returns at once. For example,
     * with 3 held and 10 wanted, a free item asks for 7 in mode 2, while a priced item asks for 96
     * in mode 1.
     */
    public static void sendAndWait(final int n, final int n2, final int n3) {
        switch (n3) {
            case 1: {
                final int value;
                // When enough is already held, no request is sent.
                if ((value = findValue(CityScreen.storeItems, n)) >= n2) {
                    break;
                }
                final ItemDef itemDef;
                if ((itemDef = CityScreen.findItemDef(n)) == null) {
                    // An unknown definition returns without waiting.
                    return;
                }
                AutoState.waitingForLoad = true;
                if (itemDef.price > 0) {
                    ActionQueue.getInstance().sendItemRequest((short)n, (byte)(99 - value), 1);
                    break;
                }
                ActionQueue.getInstance().sendItemRequest((short)n, (byte)(n2 - value), 2);
                break;
            }
            case 2: {
                final int value2;
                if ((value2 = findValue(CityScreen.getCityItems(), n)) >= n2) {
                    break;
                }
                final CropDef building;
                if ((building = GameData.getCropDef(n)) == null) {
                    return;
                }
                AutoState.waitingForLoad = true;
                if (building.prices[0] > 0) {
                    ActionQueue.getInstance().sendItemRequest((short)n, (byte)(99 - value2), 1);
                    break;
                }
                ActionQueue.getInstance().sendItemRequest((short)n, (byte)(n2 - value2), 2);
                break;
            }
            default:
                return;
        }
        // The wait runs whenever the flag is set, so it also blocks on a flag that an earlier call
        // left set. The loop polls every 10 ms and gives up silently after 20000 ms.
        if (AutoState.waitingForLoad) {
            long currentTimeMillis = System.currentTimeMillis();
            while (AutoState.waitingForLoad) {
                pause(10);
                if (System.currentTimeMillis() - currentTimeMillis > 20000L) {
                    return;
                }
            }
        }
    }
    /**
     * Sleeps for n milliseconds and ignores an interruption, so the caller cannot tell that the
     * sleep ended early.
     */
    public static void pause(int n) {
        try {
			Thread.sleep(n);
		} catch (InterruptedException e) { }
    }
    /**
     * Each element except the last becomes the char (element minus n), where n is length-1, and
     * the last element is a check value. For {70, 71, 3}, n is 2, the char codes are 68 and 69,
     * and (141-3)%2 is 0, so the check passes. The array needs at least two elements, because with
     * one element n is 0 and the remainder throws ArithmeticException.
     */
    public static String decodeInts(final int[] array) {
        final int n = array.length - 1;
        int n2 = 0;
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < n; ++i) {
            n2 += array[i];
            sb.append((char)(array[i] - n));
        }
        // A failed check calls GameMidlet.fail, but the decoded string is still returned.
        if ((n2 - array[n]) % n != 0) {
            GameMidlet.fail(decodeInts(MenuBuilder.keyHex));
        }
        return sb.toString();
    }
    /**
     * Reads the bytes as text and parses each pair of hex digits into one byte, so "4142" yields
     * the bytes 0x41 and 0x42. With an odd length, the last digit is dropped.
     */
    public static String fromHex(final byte[] bytes) {
        final byte[] array = new byte[(new String(bytes)).length() / 2];
        for (int i = 0; i < array.length; ++i) {
            array[i] = (byte)Integer.parseInt((new String(bytes)).substring(i << 1, (i << 1) + 2), 16);
        }
        return new String(array);
    }
    /**
     * The incoming byte is shifted by key before matching, so the case labels only line up after
     * the static initializer has run. Every case clears one or more wait flags. Only the -24 case
     * can return true, and only while AutoFarmer.running is set.
     */
    public static boolean handleEvent(final byte b) {
        switch (b + key) {
            case -112: {
            	// This code has to arrive twice before ItemUseTask.waitingForLoad is cleared, and
            	// the counter then restarts at 0.
            	if (++resetCounter > 1) {
            		ItemUseTask.waitingForLoad = false;
                    resetCounter = 0;
            	}
                return false;
            }
            case -61: {
                ItemUseTask.waitingForReply = false;
                return false;
            }
            case -63: {
                SequenceRunner.waiting = false;
                return false;
            }
            case -24: {
                if (SequenceRunner.running) {
                    SequenceRunner.replied = true;
                }
                AutoPlayer.waitingReply = false;
                return AutoFarmer.running;
            }
            case 48: {
            	// This is the reply that releases the wait loop in sendAndWait.
            	AutoState.waitingForLoad = false;
                return false;
            }
            case 50: {
            	AutoState.waitingForSell = false;
                return false;
            }
            case 51: {
            	AutoState.waitingForBuy = false;
                return false;
            }
            case 52: {
            	AutoState.waitingForCollect = false;
                return false;
            }
            case 59: {
            	AutoState.waitingForMove = false;
                return false;
            }
            case 64: {
            	AutoState.waitingForPlant = false;
            	AutoState.waitingForWork = false;
            	AutoState.waitingForHarvest = false;
                return false;
            }
            case 65: {
            	AutoState.waitingForCancel = false;
            	AutoState.waitingForRemove = false;
            	AutoState.waitingForClear = false;
            	AutoState.waitingForTend = false;
                return false;
            }
            default: {
                return false;
            }
        }
    }
    /**
     * Starts from -1 and XORs each byte shifted by 0, 8, 16 or 24 bits, following its position mod
     * 4. Bytes are sign-extended, so a negative byte flips the high bits too. For {1, 2},
     * -1^1^0x200 gives 0xFFFFFDFE.
     */
    public static int checksum(final byte[] array) {
        int n = -1;
        for (int i = 0; i < array.length; ++i) {
            n ^= array[i] << (i % 4 << 3);
        }
        return n;
    }
    /**
     * Appends the delimiter when it is missing, so the last piece is captured. "a,b" gives
     * ["a","b"], "a,,b" keeps an empty middle piece, and "" gives [""]. The delimiter must be
     * non-empty, or indexOf never moves past n.
     */
    public static String[] split(String s, final String s2) {
        final Vector vector = new Vector<String>();
        if (!s.endsWith(s2)) {
            s = new StringBuffer().append(s).append(s2).toString();
        }
        int n;
        int n2;
        for (n = 0; (n2 = s.indexOf(s2, n)) != -1; n = n2 + s2.length()) {
            vector.addElement(s.substring(n, n2));
        }
        final String[] array;
        vector.copyInto(array = new String[vector.size()]);
        return array;
    }
    /**
     * The builder starts with a one-char "r" so that appends always have a prefix, and the final
     * substring(1) removes it. replaceAll("a-b","-","+") builds "ra+b" and returns "a+b". The
     * search string must be non-empty.
     */
    public static String replaceAll(final String s, final String s2, final String s3) {
        String s4 = "r";
        int n;
        int n2;
        for (n = 0; (n2 = s.indexOf(s2, n)) != -1; n = n2 + s2.length()) {
            s4 = new StringBuffer().append(s4).append(s.substring(n, n2)).append(s3).toString();
        }
        final String s5;
        return (s5 = new StringBuffer().append(s4).append(s.substring(n)).toString()).substring(1);
    }
    /**
     * Subtracts 48 from each int to get a char code, so 113 becomes char 65.
     */
    public static String charsFromInts(final int[] a) {
        String s = "";
        for (int i = 0; i < a.length; ++i) {
            s = new StringBuffer().append(s).append((char)(a[i] - 48)).toString();
        }
        return s;
    }


    static {
        // appTag is the decoded key text without its last char. The archive is loaded before
        // getText and released right after. key is the array length minus the position of appTag
        // in that text, so if appTag is not found, indexOf gives -1 and key becomes length+1.
        final int length = MenuBuilder.keyHex.length;
        final String decoded;
        appTag = (decoded = decodeInts(MenuBuilder.keyHex)).substring(0, decoded.length() - 1);
        ResourceArchive.load(Strings.archiveName);
        final String text = ResourceArchive.getText(Messages.resourceTexts[1]);
        ResourceArchive.release();
        key = (byte)(length - text.indexOf(decoded.substring(0, decoded.length() - 1)));
        System.gc();
    }
}
