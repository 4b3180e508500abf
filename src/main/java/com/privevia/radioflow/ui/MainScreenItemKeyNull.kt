/*
 * Key function returning null for any item passed in.
 */
package com.privevia.radioflow.ui

private object MainScreenItemKeyNull : (Any) -> Any? {
    override fun invoke(item: Any): Any? {
        return null
    }
}
