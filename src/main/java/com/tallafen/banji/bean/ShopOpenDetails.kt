/*
 * Store application details as read from store/apply_details and as answered by store/apply and
 * store/edit; every field is a string defaulting to empty, so a field the answer omits reads as
 * empty, not null.
 */
package com.tallafen.banji.bean

/** A store application as the server holds it; status "0" 审核中, "1" 审核成功, "3" 审核失败. */
class ShopOpenDetails {
    var store_id = ""
    var status = ""
    var company_name = ""
    var store_name = ""
    var company_legal_person = ""
    var company_phone = ""
    var theme_name = ""
    var theme_address = ""
    var theme_region_code = ""
    var theme_province = ""
    var theme_city = ""
    var theme_region = ""
    var server_region = ""
    var server_province_name = ""
    var server_city_name = ""
    var server_region_name = ""
    var store_role = ""
    var company_business_license = ""
    var logo_img = ""
}

class ShopOpenDetailsBean(val data: ShopOpenDetails?) : BaseBean()
