/*
 * Unchecked parse-failure exception with constructors for a message, a message plus a
 * ParseException cause, or any cause.
 */
package app;

import java.text.ParseException;

public class ParsingException extends RuntimeException {
    public ParsingException(String message) {
        super(message);
    }

    public ParsingException(String message, ParseException cause) {
        super(message, cause);
    }

    public ParsingException(Exception cause) {
        super(cause);
    }
}
