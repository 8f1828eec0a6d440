package app

import co.april2019.tec.R

/**
 * View ids that the adapters look up, by the names of the layouts that hold them.
 */
object ViewIds {
    // item_day_new
    val tv_day_name = R.id.tv_day_name
    val rv_timing = R.id.rv_timing
    val tv_add_new = R.id.tv_add_new
    val ll_day = R.id.ll_day
    val tv_remove_day = R.id.tv_remove_day
    // fragment_student_performance_child
    val swipe_refresh_layout = R.id.swipe_refresh_layout
    /**
     * Ids keep each layout's own spelling, so camelCase and snake_case both appear; a rename here
     * leaves the layout's id unchanged.
     */
    val recyclerView = R.id.recyclerView
    val empty_view = R.id.empty_view

    // posters (the posters gallery)
    val swipeRefreshLayout = R.id.swipeRefreshLayout
}
