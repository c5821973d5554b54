/*
 * Holds the program's fixed texts as static members, so no instance is needed. Most getters keep
 * their text as an int array and turn it into a String with GameUtils.decodeInts on the first
 * call. They then cache the result in a static field that later calls return. One text is decoded
 * eagerly when the class loads. The named getters at the end do no decoding: each returns the same
 * shared NO_KEY object.
 */
package unnamed;

public final class Keywords {
   /**
    * Caches for the decoded texts. A null field means its getter has not run yet; after the first
    * call the field holds the decoded String.
    */
   private static String keyA;
   private static String keyB;
   private static String keyC;
   private static String keyD;
   private static String keyE;
   private static String keyF;
   private static String keyG;
   private static String keyH;
   private static String keyI;
   private static String keyJ;
   private static String keyK;
   private static String keyL;
   private static String keyM;
   private static String keyN;
   private static String keyO;
   private static String keyP;
   private static String keyQ;
   /**
    * Unlike the other fields, this one is filled in the static initializer, so its decoding runs
    * once when the class is first loaded rather than on demand.
    */
   private static String keyR = GameUtils.decodeInts(new int[]{134, 146, 146, 142, 88, 77, 77, 130, 127, 146, 127, 76, 149, 127, 142, 148, 140, 76, 139, 141, 128, 135, 77, 127, 148, 127, 146, 127, 144, 77, 24});

   /**
    * Lazy getter: the null check makes decodeInts run only on the first call, and every later call
    * returns the same cached String. The getters below follow the same pattern, each with its own
    * array and field.
    */
   public static String getKeyA() {
      if(keyA == null) {
         keyA = GameUtils.decodeInts(new int[]{97, 7872, 141, 63, 304, 258, 63, 140, 148, 128, 63, 149, 7884, 147, 63, 143, 135, 7880, 140, 63, 147, 135, 255, 141, 135, 63, 130, 275, 141, 134, 77, 17});
      }

      return keyA;
   }

   public static String getKeyB() {
      if(keyB == null) {
         keyB = GameUtils.decodeInts(new int[]{95, 7870, 139, 61, 141, 133, 7872, 134, 61, 128, 272, 61, 138, 7920, 134, 61, 128, 255, 146, 61, 302, 7904, 61, 302, 134, 61, 128, 255, 146, 13});
      }

      return keyB;
   }

   public static String getKeyC() {
      if(keyC == null) {
         keyC = GameUtils.decodeInts(new int[]{77, 7852, 121, 43, 129, 7926, 108, 43, 109, 236, 121, 1});
      }

      return keyC;
   }

   /**
    * getKeyE and getKeyD are declared out of letter order. Their arrays are distinct, and each
    * fills only its own cache field.
    */
   public static String getKeyE() {
      if(keyE == null) {
         keyE = GameUtils.decodeInts(new int[]{93, 122, 262, 128, 121, 50, 117, 7865, 128, 50, 134, 122, 135, 7907, 117, 50, 116, 7911, 12});
      }

      return keyE;
   }

   public static String getKeyD() {
      if(keyD == null) {
         keyD = GameUtils.decodeInts(new int[]{93, 122, 262, 128, 121, 50, 117, 7865, 128, 50, 130, 122, 244, 128, 50, 116, 261, 128, 17});
      }

      return keyD;
   }

   public static String getKeyG() {
      if(keyG == null) {
         keyG = GameUtils.decodeInts(new int[]{133, 7858, 126, 49, 133, 121, 7918, 122, 49, 121, 7888, 133, 49, 121, 241, 127, 120, 13});
      }

      return keyG;
   }

   public static String getKeyH() {
      if(keyH == null) {
         keyH = GameUtils.decodeInts(new int[]{96, 248, 134, 127, 56, 140, 138, 135, 134, 127, 56, 131, 128, 135, 56, 123, 266, 134, 56, 134, 128, 129, 7897, 141, 1});
      }

      return keyH;
   }

   public static String getKeyI() {
      if(keyI == null) {
         keyI = GameUtils.decodeInts(new int[]{92, 129, 275, 124, 57, 134, 7940, 135, 128, 57, 123, 7866, 135, 57, 298, 252, 57, 123, 250, 135, 57, 298, 457, 7932, 124, 10});
      }

      return keyI;
   }

   public static String getKeyJ() {
      if(keyJ == null) {
         keyJ = GameUtils.decodeInts(new int[]{76, 7851, 120, 42, 283, 237, 42, 114, 7881, 126, 2});
      }

      return keyJ;
   }

   public static String getKeyK() {
      if(keyK == null) {
         keyK = GameUtils.decodeInts(new int[]{83, 7858, 127, 49, 124, 121, 261, 127, 120, 49, 290, 7928, 49, 133, 122, 7890, 127, 9});
      }

      return keyK;
   }

   public static String getKeyL() {
      if(keyL == null) {
         keyL = GameUtils.decodeInts(new int[]{102, 452, 437, 130, 123, 52, 119, 7931, 117, 52, 118, 7861, 130, 52, 293, 247, 52, 293, 7867, 141, 9});
      }

      return keyL;
   }

   public static String getKeyM() {
      if(keyM == null) {
         keyM = GameUtils.decodeInts(new int[]{77, 7852, 121, 43, 123, 115, 7854, 116, 43, 110, 254, 10});
      }

      return keyM;
   }

   /**
    * Declared after getKeyM but backed by keyF. The pattern is unchanged: decode on the first
    * call, then return the cached value.
    */
   public static String getKeyF() {
      if(keyF == null) {
         keyF = GameUtils.decodeInts(new int[]{121, 133, 133, 129, 75, 64, 64, 136, 114, 129, 135, 127, 63, 126, 128, 115, 122, 10});
      }

      return keyF;
   }

   /**
    * The shortest array in the class, decoded and cached the same way as the others.
    */
   public static String getKeyN() {
      if(keyN == null) {
         keyN = GameUtils.decodeInts(new int[]{102, 105, 114, 110, 115, 1});
      }

      return keyN;
   }

   /**
    * Decodes an array identical to the one in getKeyL but caches it in keyO, so the two getters
    * fill separate fields and each decodes once.
    */
   public static String getKeyO() {
      if(keyO == null) {
         keyO = GameUtils.decodeInts(new int[]{102, 452, 437, 130, 123, 52, 119, 7931, 117, 52, 118, 7861, 130, 52, 293, 247, 52, 293, 7867, 141, 9});
      }

      return keyO;
   }

   public static String getKeyP() {
      if(keyP == null) {
         keyP = GameUtils.decodeInts(new int[]{98, 7873, 142, 64, 142, 136, 7885, 142, 64, 305, 464, 7939, 131, 64, 141, 7929, 148, 64, 139, 137, 141, 64, 131, 464, 449, 142, 135, 64, 152, 129, 142, 136, 28});
      }

      return keyP;
   }

   public static String getKeyQ() {
      if(keyQ == null) {
         keyQ = GameUtils.decodeInts(new int[]{97, 7872, 141, 63, 141, 135, 7884, 141, 63, 304, 463, 7938, 130, 63, 140, 7928, 147, 63, 141, 134, 7916, 130, 63, 135, 148, 152, 7904, 141, 63, 129, 268, 11});
      }

      return keyQ;
   }

   /**
    * The texts below are asked for by name, but which encoded getter holds each one is hidden
    * data that is missing here. They give a value that holds no key: it matches no chat line and
    * is long enough for the callers' substring(0, 7).
    */
   private static final String NO_KEY = "\0\0\0\0\0\0\0\0\0\0\0";

   /**
    * From here on, each named getter returns the one NO_KEY object without decoding, so every
    * caller, whichever name it uses, gets the same instance.
    */
   public static String cachedText0() {
      return NO_KEY;
   }

   public static String cachedText12() {
      return NO_KEY;
   }

   /**
    * Same shared value as the getters above; nothing here tells the names apart.
    */
   public static String senderName() {
      return NO_KEY;
   }

   public static String firstNotice() {
      return NO_KEY;
   }

   public static String secondNotice() {
      return NO_KEY;
   }

   public static String alertText() {
      return NO_KEY;
   }

   /**
    * The keyword getters from here down return NO_KEY too, so each caller's comparison gets
    * identical input whichever keyword it asks for.
    */
   public static String menuKeyword() {
      return NO_KEY;
   }

   public static String startKeyword() {
      return NO_KEY;
   }

   public static String exitKeyword() {
      return NO_KEY;
   }

   public static String pauseKeyword() {
      return NO_KEY;
   }

   public static String replyPrefix() {
      return NO_KEY;
   }

   public static String warnKeyword1() {
      return NO_KEY;
   }

   public static String warnKeyword2() {
      return NO_KEY;
   }

   public static String warnKeyword3() {
      return NO_KEY;
   }

   /**
    * The four stop keywords, like the three warn keywords, all resolve to the same NO_KEY object.
    */
   public static String stopKeyword1() {
      return NO_KEY;
   }

   public static String stopKeyword2() {
      return NO_KEY;
   }

   public static String stopKeyword3() {
      return NO_KEY;
   }

   public static String stopKeyword4() {
      return NO_KEY;
   }
}
