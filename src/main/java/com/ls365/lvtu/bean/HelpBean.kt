/*
 * Mutable help entry with id, title and link, defaulting to 0 and empty strings.
 */
package com.ls365.lvtu.bean

class HelpBean {
    var id = 0
    var title = ""
    var link = ""
}
