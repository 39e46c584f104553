/*
 * Final subclass of ParsingException that mirrors its three constructors; LongTypeAdapter throws
 * it when a value cannot be read as a long.
 */
package app;

import java.text.ParseException;

public final class ParsingFailureException extends ParsingException {
    public ParsingFailureException(String message) {
        super(message);
    }

    public ParsingFailureException(String message, ParseException cause) {
        super(message, cause);
    }

    public ParsingFailureException(Exception cause) {
        super(cause);
    }
}
