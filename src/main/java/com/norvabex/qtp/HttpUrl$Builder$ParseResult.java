/*
 * Fixed set of five result constants; declaration order sets their ordinal values.
 */
package com.norvabex.qtp;

enum HttpUrl$Builder$ParseResult {
   SUCCESS,
   MISSING_SCHEME,
   UNSUPPORTED_SCHEME,
   INVALID_PORT,
   INVALID_HOST;
}
