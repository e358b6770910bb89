/*
 * A gift rule type with no fields, only declared Serializable.
 */
package com.tallafen.banji.bean

import java.io.Serializable

class GiftRule : Serializable
