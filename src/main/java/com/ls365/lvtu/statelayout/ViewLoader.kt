package com.ls365.lvtu.statelayout

import android.view.View

/** A state page (empty, error, loading) that LoadHelper shows in place of the content. */
interface ViewLoader {
    fun createView(): View
}
