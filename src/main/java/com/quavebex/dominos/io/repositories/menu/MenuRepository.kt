package com.quavebex.dominos.io.repositories.menu

import com.quavebex.dominos.io.models.menu.Menu

class MenuRepository {
	inner class LoadMenu(private val args: MenuArgs) {
		suspend fun execute(): Menu {
			when (args) {
				is MenuQuery -> {
					return API.getMenuAsync(args.storeId, args.orderType, args.language)
						.await()
						.apply {
							when {
								// Login-required menus are returned without being stored in
								// menuHolder or throwing; only a successful menu is cached.
								needsManualLogin || needsAutoLogin -> {
									// the menu is returned unchanged
								}
								isSuccess -> {
									menuHolder.setMenu(this)
								}
								else -> {
									throw IllegalArgumentException(error?.visible ?: "Unknown")
								}
							}
						}
				}
			}
		}
	}
}
