/*
 * Part of the shop server stand-in (see ShopServer): addresses and invoices. Compiled with the tests only.
 */
package com.melrevik.server;

final class Addresses {
	private Addresses() {
	}

	static void register(ShopServer s) {
	}
}
