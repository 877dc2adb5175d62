// Replacement for the app's backend server (which can't be had): payment hash and the payment stand-in's result callbacks.
package stubserver

import java.security.MessageDigest

/** SHA-512 hex of the transaction fields joined by "|" (there is no merchant key or salt). */
fun paymentHash(txnid: String, amount: String, productinfo: String, firstname: String, email: String): String =
    MessageDigest.getInstance("SHA-512").digest("$txnid|$amount|$productinfo|$firstname|$email".toByteArray())
        .joinToString("") { "%02x".format(it) }

/** Plan title named at the end of the product text ("<app> Payment Gold"), else the plan with that price. */
fun planFor(s: Store, productinfo: String, amount: String): String? {
    val plans = s.seed.getAsJsonArray("plans").map { it.asJsonObject }
    val titles = plans.map { it["Title"].asString }
    titles.firstOrNull { productinfo.trim().endsWith(it, true) }?.let { return it }
    titles.firstOrNull { Regex("\\b${Regex.escape(it)}\\b", RegexOption.IGNORE_CASE).containsMatchIn(productinfo) }?.let { return it }
    val paid = amount.replace("Rs.", "", true).trim().toDoubleOrNull() ?: return null
    return plans.firstOrNull { p ->
        p["Price"].asJsonArray.any { it.asString.replace("Rs.", "", true).trim().toDoubleOrNull() == paid }
    }?.get("Title")?.asString
}

fun paymentRoutes(s: Store): Map<String, Route> = mapOf(

    "POST get/payumoney" to { req ->
        val txnid = req.p("txnid").trim()
        val amount = req.p("amount")
        // The app builds txnid as 13-digit milliseconds followed by the user id.
        val user = s.user(txnid.drop(13)) ?: s.users.values.firstOrNull { req.p("email").isNotBlank() && it["email"].equals(req.p("email").trim(), true) }
        val plan = planFor(s, req.p("productinfo"), amount)
        when {
            txnid.isEmpty() || amount.isBlank() -> fail("Invalid payment details")
            user == null -> fail(UNKNOWN_USER)
            plan == null -> fail("Unknown plan")
            else -> {
                val hash = paymentHash(txnid, amount, req.p("productinfo"), req.p("firstname"), req.p("email"))
                s.txns[txnid] = Txn(txnid, user.id, plan, amount, hash)
                ok("Success", "data" to hash)
            }
        }
    },

    "POST payment/success" to { req ->
        val t = s.txns[req.p("txnid").trim()]
        val status = req.p("status")
        when {
            t == null -> fail("Unknown transaction")
            status.isNotBlank() && !status.equals("success", true) -> fail("Payment not successful")
            else -> {
                t.paid = true
                s.users[t.userId]?.set("user_type", t.plan)
                ok("Payment successful. Your plan is now ${t.plan}")
            }
        }
    },

    "POST payment/failure" to { ok("Payment failed. Your plan is unchanged") }
)
