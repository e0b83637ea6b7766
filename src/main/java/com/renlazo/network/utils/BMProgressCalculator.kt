/*
 * Returns current/full as a fraction: 50 of 200 gives 0.25, not 25.
 */
package com.renlazo.network.utils

import java.math.BigDecimal
import java.math.MathContext

internal object BMProgressCalculator {


    fun calculate(current: Long, full: Long): Double {

        return BigDecimal(current).divide(BigDecimal(full), MathContext.DECIMAL64).toDouble()
    }
}
