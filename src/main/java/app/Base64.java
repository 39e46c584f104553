/*
 * Decodes standard Base64 text into bytes using a 128-entry lookup table that the static block
 * builds once. decode first copies only alphabet characters and '=' into a buffer, then sizes the
 * output from the trailing padding. A loop converts every full group of four except the last, and
 * the final group is handled separately according to how many '=' it ends with.
 */
package app;

public final class Base64 {
   /**
    * Maps an ASCII code to its 6-bit value 0 to 63, or to -1 when the character is not in the
    * alphabet.
    */
   private static final byte[] DECODE_TABLE = new byte[128];

   static {
      // Every entry starts as -1, so any character not set below counts as foreign and is dropped.
      for(int i = 0; i < 128; ++i) {
         DECODE_TABLE[i] = -1;
      }

      for(int i = 65; i <= 90; ++i) {
         DECODE_TABLE[i] = (byte)(i - 65);
      }

      for(int i = 97; i <= 122; ++i) {
         DECODE_TABLE[i] = (byte)(i - 97 + 26);
      }

      for(int i = 48; i <= 57; ++i) {
         DECODE_TABLE[i] = (byte)(i - 48 + 52);
      }

      DECODE_TABLE[43] = 62;
      DECODE_TABLE[47] = 63;
   }

   // Characters outside the Base64 alphabet (other than '=') are skipped before decoding
   public static byte[] decode(String encoded) {
      StringBuffer buffer = new StringBuffer();
      int length = encoded.length();

      for(int i = 0; i < length; ++i) {
         // The byte cast turns chars 128 to 255 negative, so the range check below drops them.
         byte ch = (byte)encoded.charAt(i);
         boolean keep;
         if(ch != 61) {
            if(ch < 0 || ch >= 128) {
               keep = false;
            } else if(DECODE_TABLE[ch] == -1) {
               keep = false;
            } else {
               keep = true;
            }
         } else {
            keep = true;
         }

         if(keep) {
            buffer.append(encoded.charAt(i));
         }
      }

      String cleaned = buffer.toString();
      byte[] decoded;
      // Two '=' at the end mean the last group yields one byte, and one '=' means two. For eight
      // kept characters ending in '==', the size is (8/4 - 1) * 3 + 1 = 4.
      if(cleaned.charAt(cleaned.length() - 2) == 61) {
         decoded = new byte[(cleaned.length() / 4 - 1) * 3 + 1];
      } else if(cleaned.charAt(cleaned.length() - 1) == 61) {
         decoded = new byte[(cleaned.length() / 4 - 1) * 3 + 2];
      } else {
         decoded = new byte[cleaned.length() / 4 * 3];
      }

      int in = 0;
      int out = 0;
      // Stops before the last four characters, which the tail code below always decodes because
      // they may hold padding.
      while(in < cleaned.length() - 4) {
         byte b0 = DECODE_TABLE[cleaned.charAt(in)];
         byte b1 = DECODE_TABLE[cleaned.charAt(in + 1)];
         byte b2 = DECODE_TABLE[cleaned.charAt(in + 2)];
         byte b3 = DECODE_TABLE[cleaned.charAt(in + 3)];
         // Four 6-bit values make 24 bits, split into three bytes. b0 joins the top 2 bits of b1,
         // the low 4 bits of b1 join the top 4 of b2, and the low 2 bits of b2 join b3.
         decoded[out] = (byte)(b0 << 2 | b1 >> 4);
         decoded[out + 1] = (byte)(b1 << 4 | b2 >> 2);
         decoded[out + 2] = (byte)(b2 << 6 | b3);
         in += 4;
         out += 3;
      }

      if(cleaned.charAt(cleaned.length() - 2) == 61) {
         byte b0 = DECODE_TABLE[cleaned.charAt(cleaned.length() - 4)];
         byte b1 = DECODE_TABLE[cleaned.charAt(cleaned.length() - 3)];
         decoded[decoded.length - 1] = (byte)(b0 << 2 | b1 >> 4);
      } else if(cleaned.charAt(cleaned.length() - 1) == 61) {
         byte b0 = DECODE_TABLE[cleaned.charAt(cleaned.length() - 4)];
         byte b1 = DECODE_TABLE[cleaned.charAt(cleaned.length() - 3)];
         byte b2 = DECODE_TABLE[cleaned.charAt(cleaned.length() - 2)];
         decoded[decoded.length - 2] = (byte)(b0 << 2 | b1 >> 4);
         decoded[decoded.length - 1] = (byte)(b1 << 4 | b2 >> 2);
      } else {
         byte b0 = DECODE_TABLE[cleaned.charAt(cleaned.length() - 4)];
         byte b1 = DECODE_TABLE[cleaned.charAt(cleaned.length() - 3)];
         byte b2 = DECODE_TABLE[cleaned.charAt(cleaned.length() - 2)];
         byte b3 = DECODE_TABLE[cleaned.charAt(cleaned.length() - 1)];
         decoded[decoded.length - 3] = (byte)(b0 << 2 | b1 >> 4);
         decoded[decoded.length - 2] = (byte)(b1 << 4 | b2 >> 2);
         decoded[decoded.length - 1] = (byte)(b2 << 6 | b3);
      }

      return decoded;
   }
}
