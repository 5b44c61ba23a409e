/*
 * Declares an empty public class with no fields or methods.
 */
package com.tortemex.fread.bookview.common;

public class BookViewStub {
}
