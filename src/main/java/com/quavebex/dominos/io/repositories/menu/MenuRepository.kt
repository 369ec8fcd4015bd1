/*
 * Loads a menu for a store, order type and time through the API and, on success, stores it in the
 * MenuController. Responses needing manual or auto login come back without being stored.
 */
package com.quavebex.dominos.io.repositories.menu

import android.content.Context
import com.quavebex.dominos.io.models.menu.Menu
import com.quavebex.dominos.io.repositories._base.repolivedata.coroutine.CoroutineRepository
import managers.MenuController

class MenuRepository(private val menuHolder: MenuController) : CoroutineRepository<MenuAction>() {
	override suspend fun execute(appContext: Context, model: MenuAction): Any? =
		if (model is MenuArgs) LoadMenu(model).execute() else throw IllegalArgumentException("Illegal argument for MenuArgs")

	inner class LoadMenu(private val args: MenuArgs) {
		suspend fun execute(): Menu {
			when (args) {
				is MenuQuery -> {
					return API.getMenuAsync(args.storeId, args.orderType, args.time)
						.await()
						.apply {
							when {
								needsManualLogin || needsAutoLogin -> {
									// the menu is returned unchanged
								}
								isSuccess -> {
									menuHolder.setMenu(this)
								}
								else -> {
									// Any other outcome fails the call with the server's visible
									// error text, or "Unknown".
									throw IllegalArgumentException(error?.visible ?: "Unknown")
								}
							}
						}
				}
			}
		}
	}
}
