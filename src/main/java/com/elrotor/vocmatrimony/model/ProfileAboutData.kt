/*
 * Groups a title and Int image with a mutable ArrayList of Datas.
 */
package com.elrotor.vocmatrimony.model

import java.util.ArrayList

data class ProfileAboutData(
    val title : String,
    val image : Int,
    val data : ArrayList<Datas>
)
