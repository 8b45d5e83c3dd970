/*
 * Extension helper on MapViewModel that fetches county names through the church DAO's suspend
 * query.
 */
package com.caltevan.parishchurches.screens

private suspend fun MapViewModel.countyNames() = db.churchDao().getCountyNames()
