package com.mirabex.tunekast3.parsers;

/**
 * Factory of the app's parsers; none is used by these screens.
 */
public class ParserFactory {
}
