package com.caltevan.parishchurches.screens

import com.caltevan.parishchurches.database.entities.Keyword

/**
 * Helper to load subcategories for a keyword category, leaving out the category's own keyword.
 */
internal suspend fun loadSubCategories(
    viewModel: SearchChurchFeatureViewModel,
    category: Keyword
): List<Keyword> {
    // Drops the category's own keyword, whose id is the category times 100; for example, category
    // 160 gives id 16000.
    return viewModel.db.keywordDao()
        .getAllForCategory(category.keywordCategory)
        .filter { it.keywordId != it.keywordCategory * 100L }
}
