package com.tallafen.banji

import com.tallafen.banji.utils.BigDecimalUtils
import com.tallafen.banji.utils.StringUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MoneyRulesTest {
    @Test
    fun moneyArithmeticIsExactOnStrings() {
        assertEquals("0.3", BigDecimalUtils.getAddMoneyToBD("0.1", "0.2").toPlainString())
        assertEquals("8.8", BigDecimalUtils.getSubtractMoneyToBD("10", "1.2").toPlainString())
        assertEquals(60.3, BigDecimalUtils.getMultiplyMoneyDouble(20.1, 3.0), 0.0)
        assertEquals("-5.0", BigDecimalUtils.getSubtractMoneyToBD("", "5").toPlainString())
        assertEquals(2.35, StringUtil.formatValue(2.345), 0.0)
    }

    @Test
    fun blankAndBadNumbersCountAsZero() {
        assertEquals(0.0, StringUtil.checkStringBlankDouble(null), 0.0)
        assertEquals(0.0, StringUtil.checkStringBlankDouble("null"), 0.0)
        assertEquals(0.0, StringUtil.checkStringBlankDouble("12a"), 0.0)
        assertEquals(12.5, StringUtil.checkStringBlankDouble(" 12.5 "), 0.0)
    }

    @Test
    fun mobilePhoneFormat() {
        assertTrue(StringUtil.checkMobilePhone("13812345678"))
        assertFalse(StringUtil.checkMobilePhone("12812345678"))
        assertFalse(StringUtil.checkMobilePhone("1381234567"))
    }
}
