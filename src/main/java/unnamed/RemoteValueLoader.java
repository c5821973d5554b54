package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

/**
 * RemoteValueLoader class implements Action and Runnable interfaces
 * Handles remote value fetching and storage
 *
 */
public final class RemoteValueLoader implements Action, Runnable {
   /**
    * Pending values hashtable
    */
   public static Hashtable pendingValues = null;
   /**
    * Stored values hashtable
    */
   public static Hashtable storedValues = new Hashtable();
   /**
    * Fetching flag
    */
   private static boolean fetching = false;
   /**
    * Force fetch flag
    */
   public static boolean forceFetch = false;
   /**
    * Running flag
    */
   public static boolean running = false;
   /**
    * Decoded texts
    */
   public static final String[] decodedTexts = new String[2];
   /**
    * Decoded text
    */
   public static final String decodedText = GameUtils.charsFromInts(new int[]{112, 52, 122, 105});
   /**
    * Fetch mode
    */
   public static byte fetchMode = 0;
   /**
    * Fetch active flag
    */
   public static boolean fetchActive = false;
   /**
    * Auto GC flag
    */
   public static boolean autoGc = true;
   /**
    * Keys array
    */
   private static byte[][] keys = null;
   /**
    * Syncing flag
    */
   public static boolean syncing = false;
   /**
    * Code table
    */
   public static int[] codeTable = {38, 61, 107, 118, 46, 47, 116, 120};
   /**
    * Cache key
    */
   public static String cacheKey;
   /**
    * Last values array
    */
   private static final int[] lastState = new int[3];

   static {
      // Decode the texts from their integer arrays
      decodedTexts[0] = GameUtils.decodeInts(new int[]{106, 126, 125, 120, 111, 114, 124, 113, 56, 5});
      decodedTexts[1] = GameUtils.decodeInts(new int[]{112, 132, 131, 126, 117, 120, 130, 119, 61, 127, 119, 127, 78, 130, 76, 10});
   }

   /**
    * Configuration flag
    */
   private final boolean enabled;
   /**
    * ID array
    */
   private static int[] slotIds;

   /**
    * Constructor with enabled flag
    * 
    * @param enabled enabled flag
    */
   public RemoteValueLoader(boolean enabled) {
      this.enabled = enabled;
      if (cacheKey == null) {
         int page;
         if ((page = ((ScrollListScreen)ScrollListScreen.getInstance()).tickCount - 1) < 0) {
            page = 0;
         }

         StringBuffer buffer;
         (buffer = new StringBuffer()).append(AvatarPanel.getInstance().choices[4]).append(ScrollListScreen.getInstance().selectedIndex).append(page);
         cacheKey = buffer.toString();
      }

   }

   /**
    * Perform the remote loader
    */
   public final void perform() {
      if (!this.enabled) {
         running = false;
         pendingValues = null;
         fetchActive = false;
         storedValues = new Hashtable();
      } else if (!running) {
         if (MessageFilter.warnCount == 0) {
            GameCanvas.showMessage("Có lỗi xảy ra!");
         } else {
            pendingValues = new Hashtable();
            fetchActive = true;
            HouseMessageWriter.getInstance().sendHouseShort(448, 1);
            (new Thread(this)).start();
         }
      }
   }

   /**
    * Set keys
    * 
    * @param keysArray keys array
    */
   public static void setKeys(byte[][] keysArray) {
      if (running) {
         keys = keysArray;
         slotIds = new int[keysArray.length];
      }
   }

   /**
    * Store value
    * 
    * @param index index
    * @param value value
    */
   public static void storeValue(int index, int value) {
      if (running) {
         if (!fetching) {
            if (!fetchActive) {
               pendingValues.put(new Integer(slotIds[index]), new Byte((byte)value));
            } else {
               storedValues.put(new Integer(slotIds[index]), new Byte((byte)value));
            }

         }
      }
   }

   /**
    * Run loop
    * 
    */
   public final void run() {
      running = true;
      int ticks = 0;
      int gcRounds = 0;

      while (running) {
         ++ticks;
         if (keys != null) {
            int index;
            int j;
            if (fetchActive) {
               syncing = true;
               if (lastState[0] != AvatarPanel.getInstance().choices[4]
                       || lastState[1] != ScrollListScreen.getInstance().selectedIndex
                       || lastState[2] != ((ScrollListScreen)ScrollListScreen.getInstance()).tickCount) {
                  lastState[0] = AvatarPanel.getInstance().choices[4];
                  lastState[1] = ScrollListScreen.getInstance().selectedIndex;
                  lastState[2] = ((ScrollListScreen)ScrollListScreen.getInstance()).tickCount;
                  if ((j = lastState[2] - 1) < 0) {
                     j = 0;
                  }

                  StringBuffer buffer;
                  (buffer = new StringBuffer()).append(lastState[0]).append(lastState[1]).append(j);
                  cacheKey = buffer.toString();
               }
               // Fetch the values that are not cached yet
               for (index = 0; index < keys.length; ++index) {
                  int keyValue = GameUtils.checksum(keys[index]);
                  Integer keyInt = new Integer(keyValue);
                  if (!pendingValues.containsKey(keyInt)) {
                     this.fetchValue(keyValue);
                     if (!fetchActive) {
                        break;
                     }
                  }
               }

               syncing = false;
            }

            // Forward the cached values; a missing one stops the pass
            fetching = true;
            byte[] resultArray = new byte[keys.length];

            for (index = 0; index < resultArray.length; ++index) {
               Integer keyInt = new Integer(GameUtils.checksum(keys[index]));
               if (pendingValues.containsKey(keyInt)) {
                  resultArray[index] = ((Byte)pendingValues.get(keyInt)).byteValue();
               } else {
                  if (!forceFetch || !SettingsAction.showHandOption) {
                     for (j = 0; j < slotIds.length; ++j) {
                        slotIds[j] = GameUtils.checksum(keys[j]);
                     }

                     fetching = false;
                     break;
                  }

                  for (j = 0; j < keys.length; ++j) {
                     GameUtils.pause(0);
                     MiniGameScene.getInstance().recordInput(0);
                  }

                  fetching = false;
                  break;
               }
            }

            if (fetching) {
               for (index = 0; index < resultArray.length; ++index) {
                  GameUtils.pause(0);
                  MiniGameScene.getInstance().recordInput(resultArray[index]);
               }
            }

            keys = null;
         }

         // Periodic garbage collection
         if (ticks >= 1500) {
            if (autoGc) {
               if (ticks % 50 == 0) {
                  ++gcRounds;
               }

               if (gcRounds >= 3) {
                  gcRounds = 0;
                  ticks = 0;
                  System.gc();
               }
            } else {
               if (!fetching) {
               }

               ticks = 0;
               System.gc();
            }
         }

         GameUtils.pause(50);
      }

   }

   /**
    * Fetch value from remote server
    * 
    * @param key key value
    */
   private void fetchValue(int key) {
      Object result = null;
      byte[] rawData = (byte[])null;
      Object connectionRef = null;
      Object streamRef = null;
      Object readerRef = null;
      if (fetchActive) {
         HttpConnection httpConn = null;
         InputStream is = null;
         try {
            int targetKey = key;
            String url = (new StringBuffer(String.valueOf(AutoPlayer.baseUrlParts[0]))).append(AutoPlayer.baseUrlParts[1]).append(cacheKey).toString();
            if (fetchMode == 0) {
               url = (new StringBuffer(String.valueOf(url))).append(AutoPlayer.baseUrlParts[3]).append(targetKey).append(AutoPlayer.baseUrlParts[5]).toString();
            }

            (httpConn = (HttpConnection)Connector.open(url)).setRequestMethod("GET");
            if (httpConn.getResponseCode() == 200) {
               is = ((InputConnection)httpConn).openInputStream();
               String responseData = null;
               int contentLength;
               if ((contentLength = (int)((ContentConnection)httpConn).getLength()) <= 0) {
                  StringBuffer responseBuilder = new StringBuffer();

                  int ch;
                  while((ch = is.read()) != -1) {
                     responseBuilder.append((char)ch);
                  }

                  responseData = responseBuilder.toString();
               } else {
                  byte[] responseBytes = new byte[contentLength];
                  is.read(responseBytes);
                  responseData = new String(responseBytes);
               }

               if (responseData != null && responseData.length() > 0) {
                  pendingValues.put(new Integer(key), new Byte(Byte.parseByte(responseData)));
               }
            } else {
               fetchActive = false;
               return;
            }

            try {
               if (httpConn != null) {
                  httpConn.close();
               }

               if (is != null) {
                  is.close();
               }
            } catch (Exception ignored) {
            }

            return;
         } catch (Exception e) {
            fetchActive = false;
         }
      }

   }
}
