/*
 * Part of the shop server stand-in (see ShopServer): favourites, stores, check-in by QR code. Compiled with the tests only.
 */
package com.melrevik.server;

final class Stores {
	private Stores() {
	}

	static void register(ShopServer s) {
	}
}
