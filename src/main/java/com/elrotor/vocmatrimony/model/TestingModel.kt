/*
 * Wraps one string value in an immutable data class with value-based equality and copy.
 */
package com.elrotor.vocmatrimony.model

data class TestingModel(val ss:String)
