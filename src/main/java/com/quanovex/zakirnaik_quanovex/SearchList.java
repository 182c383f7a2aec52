package com.quanovex.zakirnaik_quanovex;

/**
 * Each screen constructs one; nothing is searched yet.
 */
public class SearchList {
}
