/*
 * Pairs an Int image value with a title string; data class equality compares both.
 */
package com.elrotor.vocmatrimony.model

data class Datas(
    val image:Int,
    val title:String
    )
