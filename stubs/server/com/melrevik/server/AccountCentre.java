/*
 * Part of the shop server stand-in (see ShopServer): the account centre, profile, VIP card, badges, check-in records, coupons, wallet. Compiled with the tests only.
 */
package com.melrevik.server;

final class AccountCentre {
	private AccountCentre() {
	}

	static void register(ShopServer s) {
	}
}
