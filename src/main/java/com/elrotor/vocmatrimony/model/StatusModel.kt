/*
 * Carries only a status and a message, with no payload.
 */
package com.elrotor.vocmatrimony.model

data class StatusModel(val message: String, val status: String) {
}
