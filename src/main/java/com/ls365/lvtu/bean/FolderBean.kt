package com.ls365.lvtu.bean

/**
 * An image folder: its path, its newest image and all its images. name is the last path segment.
 */
class FolderBean {
    var dir: String? = null
    var first: String? = null
    val name: String?
        get() = dir?.substringAfterLast('/')
    val photos = ArrayList<UploadFileBean>()
}
