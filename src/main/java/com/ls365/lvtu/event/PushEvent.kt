/*
 * Carries a type code plus optional text, link, image link and float size.
 */
package com.ls365.lvtu.event

/**
 * Switch Event Bus for String
 */
class PushEvent {

    var str = ""
    var type = 0
    var url = ""
    var imgurl = ""
    var width = 0f
    var height = 0f

    /**
     * Each constructor sets more fields than the one before, and unset fields stay empty strings
     * or zero.
     */
    constructor(type: Int) {
        this.type = type
    }

    constructor(type: Int, str: String) {
        this.type = type
        this.str = str
    }

    constructor(type: Int, str: String, url: String, imgurl: String, width: Float, height: Float) {
        this.type = type
        this.str = str
        this.width = width
        this.height = height
        this.url = url
        this.imgurl = imgurl
    }
}
