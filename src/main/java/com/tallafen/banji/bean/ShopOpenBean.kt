/*
 * Groups sixteen mutable nullable string fields into one data class.
 */
package com.tallafen.banji.bean

/**
 * Every property defaults to an empty string, so the no-argument constructor works and unset
 * fields start empty rather than null.
 */
data class ShopOpenBean(
    var store_name: String? = "",
    var company_name: String? = "",
    var company_legal_person: String? = "",
    var company_phone: String? = "",
    var company_business_license: String? = "",
    var province: String? = "",
    var city: String? = "",
    var region: String? = "",
    var store_address: String? = "",
    var origin: String? = "",
    var store_id: String? = "",
    var action: String? = "",
    var store_role: String? = "",
    var theme_name: String? = "",
    var server_region: String? = "",
    var logo_img: String? = "",
)
