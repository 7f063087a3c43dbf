/*
 * Lists the four steps of the rating flow, in declaration order.
 */
package com.fenreno.timetable.app.home2.models.rating

enum class RatingStep {
    Rating,
    AppStore,
    Share,
    None
}
