package com.tallafen.banji.bean

/**
 * The envelope of every server answer: code 200 is success, anything else carries msg.
 */
open class BaseBean {
    var code: Int = 0
    var msg: String = ""
}
