package com.velreren.net.adapter;

/**
 * The pay modules' name for a response parser: turns a response body, read in the given charset,
 * into T. It is a ResponseParser2, so a request builder takes it as its parser.
 */
public interface ResponseConverter<T> extends ResponseParser2<T> {
}
