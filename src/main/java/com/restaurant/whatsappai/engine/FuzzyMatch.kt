package com.restaurant.whatsappai.engine

/** [score] is 0..1, 1 being an exact name match. */
data class FuzzyMatch<T>(val item: T, val score: Double)
