/*
 * Part of the shop server stand-in (see ShopServer): the cart, its coupons, gifts and exchange items. Compiled with the tests only.
 */
package com.melrevik.server;

final class Cart {
	private Cart() {
	}

	static void register(ShopServer s) {
	}
}
