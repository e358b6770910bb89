/*
 * A plain pair of title and value strings, compared by value.
 */
package com.tallafen.banji.bean

data class TitleValueBean(val title: String, val value: String)
