package com.elrotor.vocmatrimony.model

/**
 * A plain class, not a data class, so equals compares identity rather than content.
 */
class MessageV {
    var content: String = ""
    var isMine: Boolean = false
    var isImage: Boolean = false  // Indicates whether the message is an image
    constructor(content: String, isMine: Boolean, isImage: Boolean) {
        this.content = content
        this.isMine = isMine
        this.isImage = isImage
    }
}
