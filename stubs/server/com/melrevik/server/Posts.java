/*
 * Part of the shop server stand-in (see ShopServer): photo posts and sharing. Compiled with the tests only.
 */
package com.melrevik.server;

final class Posts {
	private Posts() {
	}

	static void register(ShopServer s) {
	}
}
