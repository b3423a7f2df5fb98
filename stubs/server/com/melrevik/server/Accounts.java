/*
 * Part of the shop server stand-in (see ShopServer): sign-in, registration, passwords, phone binding, third-party sign-in. Compiled with the tests only.
 */
package com.melrevik.server;

final class Accounts {
	private Accounts() {
	}

	static void register(ShopServer s) {
	}
}
