/*
 * Part of the shop server stand-in (see ShopServer): product details, pictures, size help. Compiled with the tests only.
 */
package com.melrevik.server;

final class ProductDetails {
	private ProductDetails() {
	}

	static void register(ShopServer s) {
	}
}
