/*
 * Sorts card numbers into brands by regex and checks them with the Luhn checksum; the two checks
 * run independently.
 */
package com.alrarix.utils

import com.alrarix.common.utils.GeneralLog

import java.util.regex.Pattern

object CreditCardUtil {

    enum class CardType(regex: String?) {
        UNKNOWN(null),
        VISA("^4[0-9]{12}(?:[0-9]{3}){0,2}$"),
        MASTERCARD("^(?:5[1-5][0-9]{2}|222[1-9]|22[3-9][0-9]|2[3-6][0-9]{2}|27[01][0-9]|2720)[0-9]{12}\$");

        var pattern: Pattern? = if (regex != null) Pattern.compile(regex) else null
    }

    /**
     * Patterns are tried in declaration order and UNKNOWN, which has no pattern, is skipped;
     * "4111111111111111" is 4 plus 12 plus 3 digits, so VISA.
     */
    @JvmStatic
    fun detectBrand(cardNumber: String): CardType = CardType.values().find {
        if (it.pattern == null) return@find false
        it.pattern!!.matcher(cardNumber).matches()
    } ?: CardType.UNKNOWN

    /**
     * Valid credit card with luhn
     *
     * @param creditCard is the credit card number
     * @return true if is valid and false if is not
     */
    @JvmStatic
    fun isValidCreditCard(creditCard: String): Boolean {
        return try {
            var sum = 0
            var alternate = false
            for (i in creditCard.length - 1 downTo 0) {
                // A non-digit makes toInt throw, which is caught below and gives false; an empty
                // string leaves sum at 0 and returns true.
                var n = creditCard.substring(i, i + 1).toInt()
                if (alternate) {
                    n *= 2
                    if (n > 9) {
                        // Adds the two digits of the doubled value, e.g. 7 * 2 = 14 becomes 14 %
                        // 10 + 1 = 5.
                        n = n % 10 + 1
                    }
                }
                sum += n
                alternate = !alternate
            }
            sum % 10 == 0
        } catch (e: Exception) {
            GeneralLog.e(e)
            false
        }
    }
}
