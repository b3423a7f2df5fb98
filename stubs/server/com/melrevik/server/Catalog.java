/*
 * Part of the shop server stand-in (see ShopServer): categories, product lists, filter, add-on items and search. Compiled with the tests only.
 */
package com.melrevik.server;

final class Catalog {
	private Catalog() {
	}

	static void register(ShopServer s) {
	}
}
