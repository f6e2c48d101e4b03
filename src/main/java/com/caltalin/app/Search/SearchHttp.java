/*
 * Declares an empty class with no fields or methods.
 */
package com.caltalin.app.Search;

public class SearchHttp {}
