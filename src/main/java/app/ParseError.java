/*
 * Checked IOException subtype that carries only a message string.
 */
package app;

import java.io.IOException;

public final class ParseError extends IOException {
   public ParseError(String message) {
      super(message);
   }
}
