/*
 * A server answer carrying only BaseBean's code and msg, with no fields of its own.
 */
package com.tallafen.banji.bean

class AddressCodeBean : BaseBean()
